/*
 * Shows a progress dialog that puts a progress bar and a message between the base dialog's header
 * and its buttons. buildDialog stores the texts, icon and listener in fields. onCreateDialog
 * restores those values from a saved Bundle when there is one, passes them to setParams together
 * with a newly inflated progress view, and lets the base class build the dialog. Its setUI
 * override then fills in the message. The listener is not saved, so after the dialog is recreated
 * the buttons only dismiss it.
 */
package de.hdodenhof.circleimageview;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialProgressDialog extends MaterialAbstractDialog {

    private String message,title,positiveButton,negativeButton;
    private Integer icon;
    private OnDialogClickListener listener;
    private ProgressBar progress;
    private TextView tv_message;

    public MaterialProgressDialog() {
        super();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState){
        if(savedInstanceState != null){
            message = savedInstanceState.getString("message");
            title = savedInstanceState.getString("title");
            // The icon is stored as a Serializable so that a null icon is kept as null and still
            // means "no icon" after restore.
            icon = (Integer) savedInstanceState.getSerializable("icon");
            positiveButton = savedInstanceState.getString("positiveButton");
            negativeButton = savedInstanceState.getString("negativeButton");
        }
        // Uses the overload without a subtitle. A new progress view is inflated each time the
        // dialog is created, and the base setUI moves it into view_container.
        setParams(title,icon,positiveButton,negativeButton,getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null),listener);
        return super.onCreateDialog(savedInstanceState);
    }

    protected void setUI(){
        super.setUI();

        // subView is non-null here because setParams assigned it before super.onCreateDialog
        // called this method.
        progress = (ProgressBar) subView.findViewById(R.id.progress);
        tv_message = (TextView) subView.findViewById(R.id.message);
        tv_message.setText(message);
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("message", message);
        outState.putString("title", title);
        outState.putSerializable("icon", icon);
        outState.putString("positiveButton", positiveButton);
        outState.putString("negativeButton", negativeButton);
    }


    /**
     * This factory must be used instead of the bare constructor, because it is the only shown
     * place that sets the message, texts and listener.
     */
    public static MaterialProgressDialog buildDialog(String aTitle, String aMessage, Integer aIcon, String aPositiveButton, String aNegativeButton, OnDialogClickListener aListener){
        MaterialProgressDialog dialog = new MaterialProgressDialog();
        dialog.message=aMessage;
        dialog.title = aTitle;
        dialog.icon = aIcon;
        dialog.positiveButton = aPositiveButton;
        dialog.negativeButton = aNegativeButton;
        dialog.listener = aListener;

        return dialog;
    }

    /**
     * Passes no icon and no button labels, so both buttons are hidden and the header appears only
     * if aTitle is non-empty.
     */
    public static MaterialProgressDialog buildDialog(String aTitle, String aMessage, OnDialogClickListener aListener){
        return buildDialog(aTitle,aMessage,null,null,null,aListener);
    }

}
