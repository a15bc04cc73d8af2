/*
 * Base activity giving subclasses a long toast helper; showSnackBar shows that same toast, not a
 * snackbar.
 */
package isca.ir.fAndmQuran;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ParentActivity extends AppCompatActivity {

    public void showSnackBar(String message){
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message,
                Toast.LENGTH_LONG).show();
    }

}
