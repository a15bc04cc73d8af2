/*
 * Runs a subclass's backgroundWork off the main thread and hands its result to a
 * WebServiceResultBack on the main thread. It can cover the work with a non-cancelable loading
 * dialog on a transparent background. The three-argument constructor builds the dialog,
 * onPreExecute shows it, and onPostExecute dismisses it before routing the result: an Exception
 * goes to onError, anything else to onResponse.
 */
package service;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Window;

import isca.ir.fAndmQuran.R;

public abstract class Task extends AsyncTask {

    /**
     * Built only by the three-argument constructor with a non-null activity; otherwise it stays
     * null and onPostExecute skips dismissing it.
     */
    private Dialog progressDialog;
    private WebServiceResultBack mResultBack;
    private Activity context;
    boolean showProgress = false;

    public Task(Activity context, WebServiceResultBack mResultBack) {
        this.context = context;
        this.mResultBack = mResultBack;
    }

    public Task(Activity context, boolean showProgress, WebServiceResultBack mResultBack) {
        this.context = context;
        this.mResultBack = mResultBack;
        this.showProgress = showProgress;
        if (context != null) {
            if (progressDialog == null) {
                progressDialog = new Dialog(context);
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.setContentView(R.layout.dialog_loading);
            } else {
                progressDialog.dismiss();
            }

            progressDialog.setCancelable(false);
        }
    }

    public void showNoConnectionError() {
    }

    /**
     * Runs on the worker thread; return an Exception to signal failure, since onPostExecute sends
     * only Exception instances to onError.
     */
    public abstract Object backgroundWork();

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (mResultBack != null) {
            // A null result is not an Exception, so it reaches onResponse.
            if (result instanceof Exception) {
                mResultBack.onError((Exception) result);
            } else {
                mResultBack.onResponse(result);
            }
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return backgroundWork();
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Any exception while showing, such as from a null context, is swallowed, so the task
        // still runs without the dialog.
        try {
            // The dialog shows only when asked for, and not on a destroyed activity, where showing
            // it throws.
            if (showProgress && !context.isDestroyed()) {
                progressDialog.show();
            }
        } catch (Exception e) {

        }

    }

}
