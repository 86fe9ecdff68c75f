package com.oblemex.interactvtymobile.oblemex.ui.media_content.view;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Full-screen controls of the media playing on the Cast device, from the Cast framework.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
