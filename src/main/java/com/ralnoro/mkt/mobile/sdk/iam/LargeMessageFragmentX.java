/*
 * A dialog fragment that shows LargeIAMRootView as a dialog with no title and a transparent
 * window, and passes the view's actions and dismissals on to an outer listener. onCreateView reads
 * the PushData JSON and the graphic path from the fragment arguments, builds the view and
 * registers itself as the view's listener. onResume then sizes that view for the current
 * orientation. Each action, cancel or explicit dismissal is reported to the outer listener if one
 * is set, and the dialog is then closed.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.iam.BaseRootView.InAppActionListener;
import com.ralnoro.mkt.mobile.sdk.util.ImageHandler;

public class LargeMessageFragmentX extends DialogFragment implements BaseRootView.InAppActionListener, InAppFragmentInterface {

    private static final String TAG = "LargeMessageFragmentX";
    private PushData pushData;
    private InAppActionListener inAppActionListener;
    private LargeIAMRootView rootLayout;

    @Override
    public void onResume() {
        super.onResume();
        // rootLayout is only assigned in onCreateView, so no sizing happens before a view exists.
        if( rootLayout != null ) {
            FrameLayout.LayoutParams layoutParams;

            Configuration configuration = getActivity().getResources().getConfiguration();
            // Portrait gives the view 320x480 dp. Any other orientation gives it 480x320 dp.
            if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new FrameLayout.LayoutParams(ImageHandler.dipToPixels(getActivity(), 320), ImageHandler.dipToPixels(getActivity(), 480));
            }
            else {
                layoutParams = new FrameLayout.LayoutParams(ImageHandler.dipToPixels(getActivity(), 480), ImageHandler.dipToPixels(getActivity(), 320));
            }
            rootLayout.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void setInAppActionListener( InAppActionListener inAppActionListener ) {
        this.inAppActionListener = inAppActionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //remove the dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //remove the OOTB window bkgd
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // PushData is parsed from the "push_data" argument only once per instance, and a later
        // view creation reuses the parsed object.
        if( pushData == null ) {
            pushData = InternalSingleton.get().getJsonHandler()
                    .fromJson(getArguments().getString("push_data"), PushData.class);
        }

        String localGraphicPath = getArguments().getString("bmp_parcel");

        rootLayout = new LargeIAMRootView(getActivity(), pushData, localGraphicPath);
        // The fragment sits between the view and the outer listener, so it can close itself after
        // forwarding each event.
        rootLayout.setInAppActionListener(this);

        return rootLayout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, such as a back press or a touch outside the dialog, is reported as a dismissal
        // before the default handling.
        if( inAppActionListener != null ) {
            inAppActionListener.onInAppMessageDismiss();
        }
        super.onCancel(dialog);
    }

    @Override
    public void onInAppMessageAction(BaseRootView view, String event, String link) {
        if( this.inAppActionListener != null ) {
            inAppActionListener.onInAppMessageAction(view, event, link);
        }
        // Closing after forwarding means any button click ends the message.
        dismiss();
    }

    @Override
    public void onInAppMessageDismiss() {
        if( this.inAppActionListener != null ) {
            inAppActionListener.onInAppMessageDismiss();
        }
        dismiss();
    }

    @Override
    public void showInAppFragment(FragmentManager fragmentManager) {
        // Shown under a fixed tag in the given fragment manager.
        show(fragmentManager, "sas.mobile.message.tag");
    }

    @Override
    public void dismissInAppFragment() {
        // Closing from code is reported the same way as a user dismissal.
        if ( inAppActionListener != null ) {
            inAppActionListener.onInAppMessageDismiss();
        }
        dismiss();
    }
}
