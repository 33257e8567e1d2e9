/*
 * One row of the notification list: bind shows the message title, a dot for its read state, and
 * the elapsed time since createTime. The view fields and both drawables are filled in by
 * NotificationItem_, so bind needs an instance whose layout NotificationItem_ has already
 * inflated.
 */
package com.talrevex.petquest.Activity.Notification;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevex.petquest.R;
import com.talrevex.petquest.System.Commons;
import com.talrevex.petquest.domain.User_msg;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DrawableRes;

@EViewGroup(R.layout.notification_item)
public class NotificationItem extends LinearLayout {
    @ViewById
    ImageView isRead;
    @ViewById
    TextView message;
    @ViewById
    TextView time;
    @DrawableRes(R.drawable.gray_dot)
    Drawable read;
    @DrawableRes(R.drawable.dot)
    Drawable unread;

    public NotificationItem(Context context) {
        super(context);
    }

    public void bind(User_msg msg) {
        message.setText(msg.getMsg().getTitle());
        // gray_dot marks a read message and dot marks an unread one.
        if (msg.getMsg().isRead()) {
            isRead.setImageDrawable(read);
        } else {
            isRead.setImageDrawable(unread);
        }
        time.setText(Commons.getTimeDiff(msg.getCreateTime()));

    }
}
