/*
 * Runs process-wide startup: onCreate stores the application instance and context in static
 * fields, reads the device's ANDROID_ID and subscribes to the Firebase "users" entries whose
 * iduser equals it. The listener is not removed, so currentUser is refreshed whenever those
 * entries change. Code reading currentUser sees null until a matching snapshot arrives.
 */
package pixel.comicsat;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pixel.comicsat.Dialoge.User;

public class MyApplication extends  Application {

    private static Context appContext;
    private static MyApplication instance;

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * Static, so every screen reads the same user; it is set from the Firebase listener registered
     * in onCreate.
     */
    public static User currentUser;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setAppContext(getApplicationContext());
        // If reading ANDROID_ID throws, the query runs with "-1" instead; a null ID becomes the
        // text "null" through the string concatenation below.
        String android_id = "-1";
        try {
            android_id = Settings.Secure.getString(this.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        catch (Exception e){
        }
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("users");
        // Look up the stored user entries belonging to this device
        mDatabase.orderByChild("iduser").equalTo(""+android_id).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.w("Comicsat", "onDataChange");
                // Each matching child overwrites currentUser, so with several matches the last one
                // in snapshot order wins, and with none currentUser keeps whatever it held before.
                for (DataSnapshot child : dataSnapshot.getChildren())
                {
                    Log.w("Comicsat Key", child.getKey());
                    currentUser = child.getValue(User.class);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("Comicsat", "Failed to read value.", databaseError.toException());
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }


}
