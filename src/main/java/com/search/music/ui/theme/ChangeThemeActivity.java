/*
 * Shows every theme from ThemeManager as a row with its gradient swatch, its name and a mark on
 * the current one. The adapter reads ThemeManager on each bind, so the list always follows the
 * stored index. A tap goes through onThemeSelected, which stores the new index, repaints this
 * screen, rebinds the rows and posts CHANGE_THEME on the EventBus.
 */
package com.search.music.ui.theme;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mediamusic.musicplayermedia.R;
import com.search.music.events.EventType;
import com.search.music.ui.base.BaseActivity;
import com.search.music.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the app's themes. Tapping one stores it, repaints this screen and posts CHANGE_THEME so
 * the main screen repaints; the other screens repaint themselves when they resume.
 */
public class ChangeThemeActivity extends BaseActivity {
    private View root;
    private ThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_theme);
        // The root view that applyTheme repaints, kept for both onResume and theme taps.
        root = findViewById(R.id.ll_change_theme_root);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.scr_theme_title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        RecyclerView rvThemes = findViewById(R.id.rv_themes);
        rvThemes.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ThemeAdapter();
        rvThemes.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repainting on every resume picks up a theme chosen while this screen was in the
        // background.
        applyTheme(root);
    }

    private void onThemeSelected(int position) {
        // Tapping the current theme does nothing, so there is no repaint and no event.
        if (position == ThemeManager.getInstance().getCurrentThemeIndex()) {
            return;
        }
        // The index must be stored before repainting and rebinding, since both read it back from
        // ThemeManager.
        ThemeManager.getInstance().setCurrentTheme(position);
        applyTheme(root);
        // Rebinds all rows so the mark moves from the old theme to the new one.
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ThemeColors theme = ThemeManager.getInstance().getThemes()[position];
            holder.swatch.setBackground(ToastUtils.createGradientDrawable(ChangeThemeActivity.this, theme.startColor, theme.endColor));
            holder.name.setText(theme.nameRes);
            holder.selected.setVisibility(position == ThemeManager.getInstance().getCurrentThemeIndex() ? View.VISIBLE : View.GONE);
            // Set on every bind because rows are recycled; the captured position is the one being
            // bound.
            holder.itemView.setOnClickListener(v -> onThemeSelected(position));
        }

        @Override
        public int getItemCount() {
            // One row per theme, in the order of ThemeManager's array, so a row's position equals
            // the theme index that gets stored.
            return ThemeManager.getInstance().getThemes().length;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final View swatch;
            final TextView name;
            final View selected;

            ViewHolder(View itemView) {
                super(itemView);
                swatch = itemView.findViewById(R.id.v_theme_swatch);
                name = itemView.findViewById(R.id.tv_theme_name);
                selected = itemView.findViewById(R.id.iv_theme_selected);
            }
        }
    }
}
