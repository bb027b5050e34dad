/*
 * Fills the Facebook screen with the share and invite titles and descriptions from stored
 * FacebookConfig row "1". When no row exists, the layout's own text stays in place.
 */
package com.weltario.play.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltario.play.bean.FacebookConfig;
import com.weltario.play.store.DataStore;
import com.weltario.play.support.ResourceUtil;

/**
 * Shows the Facebook share and invite title and text that init stored.
 */
public class NutsFacebookFragment extends Fragment {

    /**
     * An empty argument bundle is set, and nothing is read from it.
     */
    public static NutsFacebookFragment newInstance() {
        Bundle args = new Bundle();
        NutsFacebookFragment fragment = new NutsFacebookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the file's root view are not
        // applied.
        View view = inflater.inflate(ResourceUtil.getResourceId(getContext(), "nuts_fragment_facebook", "layout"), null);
        FacebookConfig config = DataStore.getInstance().table(FacebookConfig.class).get("1");
        if (config != null) {
            setText(view, "fb_share_title", config.getFacebookShareTitle());
            setText(view, "fb_share_text", config.getFacebookShareDescription());
            setText(view, "fb_invite_title", config.getFacebookInviteTitle());
            setText(view, "fb_invite_text", config.getFacebookInviteDescription());
        }
        return view;
    }

    /**
     * Looks the id up by name and casts the view to TextView; a null text leaves the view empty.
     */
    private void setText(View view, String id, String text) {
        ((TextView) view.findViewById(ResourceUtil.getResourceId(getContext(), id, "id"))).setText(text);
    }
}
