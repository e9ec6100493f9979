/*
 * Firebase Realtime Database model for a comment on a post. It records the device ID, the text,
 * the post ID and a server-set creation time. The post author is given either as a Firebase uid or
 * as a full User object, depending on the constructor. Unknown stored fields are ignored when
 * reading.
 */
package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.provider.Settings;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

/**
 * Class is use as a layout for a single comment
 */
@IgnoreExtraProperties
public class Comment {
    public String iduser;
    public String comment;
    /**
     * Holds ServerValue.TIMESTAMP when written, which the server replaces with epoch milliseconds.
     * A read-back object holds that number instead.
     */
    public Object createdTimestamp;
    public String idPost;
    public Boolean status = true;
    public String Uid = "-1";
    public User user;
    private String keyid = "-1";
    public Comment() {

    }

    public Comment(Activity activity, String comment, String idPost, String uid) {
        // If reading the device ID throws, the placeholder "-1" is used instead.
        try {
            iduser = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            iduser = "-1";
        }
        this.comment = comment;
        this.createdTimestamp = ServerValue.TIMESTAMP;
        this.idPost = idPost;
        this.Uid = uid;
    }

    /**
     * This overload stores the whole User and leaves Uid at its default "-1". The other
     * constructor sets Uid and leaves user null.
     */
    public Comment(Activity activity, String comment, String idPost, User model) {
        try {
            iduser = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            iduser = "-1";
        }
        this.comment = comment;
        this.createdTimestamp = ServerValue.TIMESTAMP;
        this.idPost = idPost;
        this.user = model;
    }

    /**
     * Excluded from serialization. On a comment read from the database, the stored Long unboxes
     * normally. A freshly built one still holding the TIMESTAMP map, or a null, throws inside the
     * try and yields 0.
     */
    @Exclude
    public long getCreatedTimestampLong() {
        long value = 0;
        try {
            value = (long) createdTimestamp;
        } catch (Exception e) {

        }
        return value;
    }

    public String getKeyid() {
        return keyid;
    }

    public void setKeyid(String keyid) {
        this.keyid = keyid;
    }
}
