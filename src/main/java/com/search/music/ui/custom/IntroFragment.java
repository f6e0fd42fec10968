/*
 * One page of a three-page introduction. It shows the image and text for its position, plus an
 * icon on the first page only.
 */
package com.search.music.ui.custom;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;

public class IntroFragment extends Fragment {
    private int position = 0;
    /**
     * Both arrays are indexed by position, so they must stay the same length and in step with
     * IntroPagerAdapter.getCount.
     */
    private int[] contentResIds = new int[]{R.drawable.intro_sdcard_01, R.drawable.intro_sdcard_02,
            R.drawable.intro_sdcard_03};
    private int[] descriptionResIds = new int[]{R.string.lbl_description_intro_1, R.string.lbl_description_intro_2,
            R.string.lbl_description_intro_3};

    private TextView descriptionView;
    private ImageView iconView;
    private ImageView contentView;

    /**
     * The position travels in the arguments bundle, so a fragment recreated by the system still
     * knows its page.
     */
    public static IntroFragment newInstance(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments or no "position" key, the field keeps its default of 0 and shows the
        // first page.
        if (bundle != null && bundle.containsKey("position")) {
            position = bundle.getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introduction_sdcard, container, false);
        iconView = rootView.findViewById(R.id.iv_introduction_icon);
        contentView = rootView.findViewById(R.id.iv_introduction_content);
        descriptionView = rootView.findViewById(R.id.tv_description);

        // The icon is set visible first and hidden for any later page. Position 0 shows it, while
        // positions 1 and 2 set it to GONE.
        iconView.setVisibility(View.VISIBLE);
        if (position > 0) {
            iconView.setVisibility(View.GONE);
        }

        // Position must be 0, 1 or 2. Any other value indexes past both arrays.
        contentView.setImageResource(contentResIds[position]);
        descriptionView.setText(descriptionResIds[position]);
        return rootView;
    }
}
