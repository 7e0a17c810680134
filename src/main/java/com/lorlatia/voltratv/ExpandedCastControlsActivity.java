/*
 * Cast expanded-controller screen whose options menu adds a media route button to the library's
 * controls.
 */
package com.lorlatia.voltratv;

import android.view.Menu;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

public final class ExpandedCastControlsActivity extends ExpandedControllerActivity {
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.cast_expanded_controls, menu);
        // Connects the menu item to the Cast framework's route picker.
        CastButtonFactory.setUpMediaRouteButton(
                getApplicationContext(),
                menu,
                R.id.cast_route_menu_item);
        return true;
    }
}
