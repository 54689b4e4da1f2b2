/*
 * Hosts the editor: onCreate stores this activity in the static activity field and puts
 * CropResultFragment into MainContainer. ABCsAdapter registers its download receiver on that
 * stored activity. Back is routed by the fragment currently shown: CropResultFragment handles its
 * own back press. In FiltersFragment, a nonzero Counter means a panel is open; it is flown out and
 * Counter reset, and otherwise the app returns to the main screen.
 */
package com.fenvivo.pencilsketchart.LoveBlur;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.fenvivo.pencilsketchart.LoveBlur.fragments.CropResultFragment;
import com.fenvivo.pencilsketchart.LoveBlur.fragments.FiltersFragment;
import com.fenvivo.pencilsketchart.R;
import com.fenvivo.pencilsketchart.Utils.AddOptimization;
import com.fenvivo.pencilsketchart.activities.MainActivity;

public class Main2Activity extends FragmentActivity {

    /**
     * Assigned in onCreate and not cleared here; code that reads it before this activity is
     * created gets null.
     */
    public static FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        activity = this;
        new AddOptimization(this);

        CropResultFragment cropFragments = new CropResultFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.MainContainer, cropFragments)
                .commit();
    }

    /**
     * The image URI travels as the intent's data to the new activity.
     */
    public static void startWithUri(Context context, Uri uri) {
        Intent intent = new Intent(context, Main2Activity.class);
        intent.setData(uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.MainContainer);

        if (f instanceof CropResultFragment) {
            CropResultFragment.ManageBackPress();
        } else if (f instanceof FiltersFragment) {
            // Counter 0 means no filter panel is open, so back leaves the editor.
            if(FiltersFragment.Counter != 0){
                FiltersFragment.imgButtonImage.setImageResource(R.drawable.ic_next);
                // 2 closes the blur panel and 1 closes the curve list; any other nonzero value
                // only swaps the icon and leaves Counter as it is.
                switch (FiltersFragment.Counter){
                    case 2:
                        FiltersFragment.flyOut(FiltersFragment.fragment_Blur, FiltersFragment.LL_MainMenu);
                        FiltersFragment.Counter = 0;
                        break;
                    case 1:
                        FiltersFragment.flyOut(FiltersFragment.curveList, FiltersFragment.MainMenu);
                        FiltersFragment.Counter = 0;
                        break;
                }
            } else {
                finish();
                startActivity(new Intent(Main2Activity.this, MainActivity.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }else {

            // Any other fragment falls back to the default back handling.
            super.onBackPressed();
        }
    }
}
