package io.rong.imkit.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

/**
 * Stand-in for RongCloud's message content container: holds the view of one message's content,
 * to the left or to the right.
 */
public class ProviderContainerView extends LinearLayout {
    public ProviderContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void containerViewLeft() {
        setGravity(Gravity.LEFT);
    }

    public void containerViewRight() {
        setGravity(Gravity.RIGHT);
    }

    public View getCurrentInflateView() {
        return getChildAt(0);
    }

    /**
     * Puts in the view of a content: its text, its thumbnail, its length (a tap plays the sound)
     * or a notice for a kind this client doesn't know.
     */
    public void inflate(MessageContent content) {
        removeAllViews();
        if (content instanceof ImageMessage) {
            ImageView image = new ImageView(getContext());
            image.setImageURI(((ImageMessage) content).getThumUri());
            addView(image);
            return;
        }
        TextView text = new TextView(getContext());
        if (content instanceof TextMessage) {
            text.setText(((TextMessage) content).getContent());
        } else if (content instanceof VoiceMessage) {
            final VoiceMessage voice = (VoiceMessage) content;
            text.setText("▶ " + voice.getDuration() + "\"");
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // null when the file can't be played
                    MediaPlayer player = MediaPlayer.create(v.getContext(), voice.getUri());
                    if (player != null) {
                        player.start();
                    }
                }
            });
        } else {
            text.setText("[当前版本暂不支持查看此消息]");
        }
        addView(text);
    }
}
