/*
 * Builds the home screen: it inflates its layout, shows or hides the register prompt from a
 * feature flag, and embeds a sponsor preview and a speaker preview in their containers. It also
 * wires two "more" links that swap the activity's main container for the full list and retitle the
 * toolbar. Every swap goes through changeFragment, which uses the activity's fragment manager, so
 * these fragments are managed at activity level rather than as children of this one.
 */
package com.mivirel.events.views;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivirel.events.R;
import com.mivirel.events.helpers.APIsUrls;
import com.mivirel.events.helpers.tools.FeaturesConfig;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {
    /**
     * The one-argument constructor sets this, and onCreateView finds it in the activity when the
     * system recreated this fragment through the empty constructor. Both "more" click handlers
     * write the toolbar title through it.
     */
    private TextView toolbarTitle;
    private Button speakerButton;
    private Button aboutButton;
    public HomeFragment() {
    }

    @SuppressLint("ValidFragment")
    public HomeFragment(TextView mTitle) {
        toolbarTitle=mTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        if (toolbarTitle == null) {
            toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbar_title);
        }

        // The flag is read on every onCreateView, so a change shows on the next view build; GONE
        // also frees the prompt's layout space.
        if (FeaturesConfig.REGISTER_TO_ATTEND) {
            v.findViewById(R.id.tv_register_to_attend_event).setVisibility(View.VISIBLE);
        } else {
            v.findViewById(R.id.tv_register_to_attend_event).setVisibility(View.GONE);
        }

        // show sponsors section
        Fragment sponsorFragment = SponsorFragment.newInstance(APIsUrls.getAllSponsors, true);
        changeFragment(sponsorFragment, R.id.sponsor_fragment);

        // show speakers section
        Fragment speakerFragment = SpeakerFragment.newInstance(APIsUrls.getAllSpeakers, true, getString(R.string.nav_speakers));
        changeFragment(speakerFragment, R.id.speaker_fragment);

        // add click listener to more sponsors section
        v.findViewById(R.id.tv_sponsor_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTitle.setText(R.string.nav_sponsors);
                // Passing false here, and true in the preview, is the only difference between this
                // call and the one for the embedded sponsor list.
                Fragment fragment = SponsorFragment.newInstance(APIsUrls.getAllSponsors, false);
                changeFragment(fragment, R.id.main_fragment);
            }
        });

        // add click listener to more speakers section
        v.findViewById(R.id.tv_speaker_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbarTitle.setText(R.string.nav_speakers);
                Fragment fragment = SpeakerFragment.newInstance(APIsUrls.getAllSpeakers, false, getString(R.string.nav_speakers));
                changeFragment(fragment, R.id.main_fragment);
            }
        });

        return v;
    }


    /**
     * Starts RegisterActivity on top of the host activity without finishing it, so Back returns to
     * this screen.
     */
    public void openRegisterActivity(View view) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }


    // Change current fragment with a given fragment
    private void changeFragment(Fragment targetFragment, int containerResources) {
        // commit() only schedules the transaction, so the swap happens after this method returns.
        // The transaction is not added to the back stack, so Back does not undo it. Every swap
        // shares the tag "fragment", so the tag does not tell the fragments apart.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(containerResources, targetFragment, "fragment")
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .commit();
    }

}
