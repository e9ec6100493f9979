/*
 * Firebase Realtime Database model for a registered user. It records the device ID, the chosen
 * nickname, the Firebase uid (set by the caller), an active flag and a server-set creation time.
 * Unknown stored fields are ignored when reading.
 */
package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.provider.Settings;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.database.ServerValue;

@IgnoreExtraProperties
public class User {
    public String iduser;
    public String nicName;
    public Object createdTimestamp;
    public String uid;
    public Boolean status = true;
    public User() {

    }
    public User(Activity activity, String nicName) {
        try {
            // Falls back to "-1" if reading ANDROID_ID throws.
            iduser = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            iduser = "-1";
        }
        this.nicName = nicName;
        this.createdTimestamp = ServerValue.TIMESTAMP;
    }

    /**
     * Excluded from serialization. It returns the stored epoch milliseconds after a read, and 0
     * while the field still holds the TIMESTAMP placeholder or is null.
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
}
