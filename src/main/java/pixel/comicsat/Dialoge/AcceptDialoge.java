/*
 * Shows a blocking terms-and-nickname dialog that registers the device user. A press on the button
 * checks the terms box and the nickname, then chains three asynchronous steps, each started from
 * the previous one's success callback: anonymous Firebase sign-in, setting the nickname as the
 * auth display name, and pushing a User record under "users". Only a fully successful chain marks
 * the app as registered in PrefsStore and closes the dialog. A failure at any step shows the same
 * retry toast and leaves the dialog open.
 */
package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.NonNull;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import pixel.comic.R;
import pixel.comicsat.MyApplication;
import pixel.comicsat.util.PrefsStore;

public class AcceptDialoge {


    Activity activity;
    Dialog dialog;
    FirebaseDatabase database;
    private DatabaseReference myRef;
    FirebaseAuth mAuth;

    public AcceptDialoge(final Activity activity) {

        this.activity = activity;
        dialog = new Dialog(activity);
        // Because the dialog is not cancelable, back or an outside touch cannot close it. It
        // closes only on successful registration or through exit().
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_terms);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        final TextView message = (TextView) dialog.findViewById(R.id.mesg);
        TextView button = (TextView) dialog.findViewById(R.id.current);
        final CheckBox termsBox = (CheckBox) dialog.findViewById(R.id.checkBox);
        final EditText nickname = (EditText) dialog.findViewById(R.id.nickname);

        // The database and auth handles are fetched once, here. The click handler then reuses them
        // for every attempt.
        database = FirebaseDatabase.getInstance();
        myRef = database.getReference("users");
        mAuth = FirebaseAuth.getInstance();
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (termsBox.isChecked()) {
                    // The nickname must be at least two characters ("ab" passes, "a" does not). A
                    // shorter one falls through with no toast and no network call, so the press
                    // does nothing visible.
                    if (nickname.getText().toString().length() > 1) {


                        // The activity-scoped listener is the Task API variant that is detached
                        // when the activity stops. Each press that passes the checks starts a new
                        // sign-in.
                        mAuth.signInAnonymously()
                                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            // Sign in success, set the nickname as the user's display name
                                            Log.d("FirebaseAuth", "signInAnonymously:success");

                                            // getCurrentUser() is read only after a successful
                                            // sign-in, when the auth instance holds the new
                                            // anonymous user. The nickname is read again from the
                                            // field at this point.
                                            mAuth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                                                    .setDisplayName(nickname.getText().toString()).build())
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                Log.d("FirebaseAuth", "User profile updated.");
                                                                // The record takes the device ID and nickname from
                                                                // the User constructor and the Firebase uid from the
                                                                // signed-in account. It is published to
                                                                // MyApplication.currentUser before the database
                                                                // write finishes, so it stays set even if the push
                                                                // fails.
                                                                User user=new User(activity,nickname.getText().toString());
                                                                user.uid=mAuth.getCurrentUser().getUid();
                                                                MyApplication.currentUser = user;
                                                                // push() creates a new child key under "users", so
                                                                // each successful attempt adds a separate record
                                                                // rather than overwriting an earlier one.
                                                                myRef.push().setValue(user, new DatabaseReference.CompletionListener() {
                                                                    @Override
                                                                    public void onComplete(DatabaseError error, DatabaseReference ref) {
                                                                        if (error == null) {
                                                                            // The registered flag is saved only after the
                                                                            // database confirms the write. So an interrupted
                                                                            // chain leaves the user unregistered, and the flag
                                                                            // is never set partway.
                                                                            new PrefsStore(activity).setRegistered(true);
                                                                            dialog.dismiss();
                                                                            Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();
                                                                        } else {
                                                                            Toast.makeText(activity, "registration nickname not ok  , please try again ", Toast.LENGTH_SHORT).show();
                                                                        }
                                                                    }
                                                                });
                                                            }else{
                                                                Toast.makeText(activity, "registration nickname not ok  , please try again ", Toast.LENGTH_SHORT).show();

                                                            }
                                                        }
                                                    });


                                        } else {
                                            // If sign in fails, display a message to the user.
                                            Log.w("FirebaseAuth", "signInAnonymously:failure", task.getException());
                                            Toast.makeText(activity, "registration nickname not ok  , please try again ", Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                });

                    }

                } else {
                    // Shown whenever the box is unchecked, whatever the nickname.
                    Toast.makeText(activity, "Please accept terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        message.setText(R.string.dialog_message);
        // Needed so that links inside the message text respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void exit() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
