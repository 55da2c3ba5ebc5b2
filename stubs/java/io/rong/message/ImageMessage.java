package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Stand-in for RongCloud's image message content: the local thumbnail and the remote image.
 */
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri remoteUri;

    private ImageMessage() {
        super("RC:ImgMsg");
    }

    public static ImageMessage obtain() {
        return new ImageMessage();
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }
}
