/*
 * Draws a media player's control bar: a seek bar with elapsed and total time labels plus shuffle,
 * previous, play, pause, next, repeat and mute buttons. Every constructor inflates the layout,
 * binds and decorates the views, then attaches listeners that forward each user action to the
 * PlayerStateHolder given through setCallback. That holder drives the view back through the
 * package-private setters for progress, length, repeat mode, shuffle, mute, skip availability and
 * play/pause state. Seek bar values are read as seconds, and a loading indicator stays up until
 * showPlayButton or showPauseButton is called.
 */
package com.rentenia.frontend.player;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;
import com.rentenia.in.R;
import com.rentenia.util.DateFormatter;
import com.rentenia.util.SelectorDrawables;

public class PlayerControllerView extends RelativeLayout {
    /**
     * Receives all user actions; it must be set through setCallback before the user touches any
     * control, since the listeners call it without a null check.
     */
    private PlayerStateHolder callback;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private ImageView shuffleButton;
    private ImageView previousButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView repeatButton;
    private ProgressBar loadingIndicator;
    private ImageView pauseButton;
    private ImageView muteButton;

    public PlayerControllerView(Context context) {
        super(context);
        init();
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Formats a duration given in seconds; hours are shown only from one hour on
    private String formatTime(long totalSeconds) {
        return DateFormatter.formatDate(totalSeconds * 1000,
                totalSeconds >= DateUtils.HOUR_IN_MILLIS / 1000 ? "hh:mm:ss" : "mm:ss");
    }

    /**
     * Builds three copies of one icon, tinted white, light gray and dark gray, and hands them in
     * that order to SelectorDrawables.createSelector, so every button shares the same colour
     * scheme for its states.
     */
    private void setIcon(ImageView view, IIcon icon) {
        view.setImageDrawable(SelectorDrawables.createSelector(
                new IconicsDrawable(getContext()).icon(icon).color(Color.WHITE),
                new IconicsDrawable(getContext()).icon(icon).color(Color.LTGRAY),
                new IconicsDrawable(getContext()).icon(icon).color(Color.DKGRAY)
        ));
    }

    /**
     * Inflation must come first, because bindViews looks the child views up in the inflated layout
     * and bindListeners needs those views.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_player_controller_view, this, true);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        seekBar = findViewById(R.id.seekBar);
        currentTimeView = findViewById(R.id.currentProgressView);
        totalTimeView = findViewById(R.id.totalProgressView);
        shuffleButton = findViewById(R.id.shuffleBtn);
        previousButton = findViewById(R.id.prevBtn);
        playButton = findViewById(R.id.playBtn);
        pauseButton = findViewById(R.id.pauseBtn);
        nextButton = findViewById(R.id.nextBtn);
        repeatButton = findViewById(R.id.repeatBtn);
        loadingIndicator = findViewById(R.id.progressBar);
        muteButton = findViewById(R.id.muteBtn);

        setIcon(shuffleButton, CommunityMaterial.Icon.cmd_shuffle_disabled);
        setIcon(previousButton, GoogleMaterial.Icon.gmd_skip_previous);
        setIcon(playButton, GoogleMaterial.Icon.gmd_play_circle_outline);
        setIcon(nextButton, GoogleMaterial.Icon.gmd_skip_next);
        setIcon(repeatButton, GoogleMaterial.Icon.gmd_replay);
        setIcon(pauseButton, GoogleMaterial.Icon.gmd_pause_circle_outline);
        setIcon(repeatButton, CommunityMaterial.Icon.cmd_repeat);
        setIcon(muteButton, CommunityMaterial.Icon.cmd_volume_high);

        // Play and pause stay hidden behind the loading indicator until the holder reports a state
        // through showPlayButton or showPauseButton.
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(GONE);
        loadingIndicator.setVisibility(VISIBLE);
    }

    private void bindListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This listener also fires when setCurrentProgress moves the bar, so only user
                // drags are sent to the holder; otherwise the player's own updates would be pushed
                // back to it as seeks.
                if (fromUser) {
                    callback.setProgress(progress);
                }
                // The elapsed label follows the bar in both cases, treating the progress value as
                // seconds.
                currentTimeView.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Playback is paused while the thumb is dragged and resumed on release, so
                // releasing a drag starts playback even if it was paused before.
                callback.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                callback.play();
            }
        });
        playButton.setOnClickListener(v -> callback.play());
        pauseButton.setOnClickListener(v -> callback.pause());
        nextButton.setOnClickListener(v -> callback.skipNext());
        previousButton.setOnClickListener(v -> callback.skipPrevious());
        repeatButton.setOnClickListener(v -> callback.cycleRepeatMode());
        shuffleButton.setOnClickListener(v -> callback.toggleShuffle());
        muteButton.setOnClickListener(v -> callback.toggleMuted());
    }

    /**
     * The play and pause buttons swap visibility so that only one shows at a time, and either call
     * also hides the loading indicator.
     */
    void showPlayButton() {
        loadingIndicator.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        pauseButton.setVisibility(GONE);
    }

    void setCallback(PlayerStateHolder callback) {
        this.callback = callback;
    }

    void setRepeatMode(RepeatMode mode) {
        // Any mode other than ON or JUST_ONE, null included, falls back to the repeat-off icon.
        IIcon icon = CommunityMaterial.Icon.cmd_repeat_off;
        if (RepeatMode.ON == mode) {
            icon = CommunityMaterial.Icon.cmd_repeat;
        } else if (RepeatMode.JUST_ONE == mode) {
            icon = CommunityMaterial.Icon.cmd_repeat_once;
        }
        setIcon(repeatButton, icon);
    }

    void setShuffleState(boolean enabled) {
        IIcon shuffleDrawable = CommunityMaterial.Icon.cmd_shuffle_disabled;
        if (enabled) {
            shuffleDrawable = CommunityMaterial.Icon.cmd_shuffle_variant;
        }
        setIcon(shuffleButton, shuffleDrawable);
    }

    /**
     * Disabled buttons ignore clicks, so the holder can block skipping past either end of the
     * queue.
     */
    void setSkipEnabled(boolean skipPrevious, boolean skipNext) {
        previousButton.setEnabled(skipPrevious);
        nextButton.setEnabled(skipNext);
    }

    void showPauseButton() {
        loadingIndicator.setVisibility(GONE);
        playButton.setVisibility(GONE);
        pauseButton.setVisibility(VISIBLE);
    }

    void setMuteState(boolean muted) {
        IIcon icon = CommunityMaterial.Icon.cmd_volume_high;
        if (muted) {
            icon = CommunityMaterial.Icon.cmd_volume_mute;
        }
        setIcon(muteButton, icon);
    }

    void setCurrentProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * The maximum and the total label use the same value, so setCurrentProgress must be given
     * seconds as well for the bar position and the elapsed label to match it.
     */
    void setTotalProgress(int totalProgress) {
        seekBar.setMax(totalProgress);
        totalTimeView.setText(formatTime(totalProgress));
    }
}
