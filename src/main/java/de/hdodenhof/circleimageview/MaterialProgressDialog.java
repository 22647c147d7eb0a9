package de.hdodenhof.circleimageview;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MaterialProgressDialog extends MaterialAbstractDialog {

    private static String message,title,positiveButton,negativeButton;
    private static Integer icon;
    private static OnDialogClickListener listener;
    private static ProgressBar progress;
    private static TextView tv_message;

    public MaterialProgressDialog() {
        super();
    }

    public Dialog onCreateDialog(Bundle savedInstanceState){
        setParams(title,icon,positiveButton,negativeButton,getActivity().getLayoutInflater().inflate(R.layout.dialog_progress, null),listener);
        return super.onCreateDialog(savedInstanceState);
    }

    protected void setUI(){
        super.setUI();

        progress = (ProgressBar) subView.findViewById(R.id.progress);
        tv_message = (TextView) subView.findViewById(R.id.message);
        tv_message.setText(message);
    }


    public static MaterialProgressDialog buildDialog(String aTitle, String aMessage, Integer aIcon, String aPositiveButton, String aNegativeButton, OnDialogClickListener aListener){
        message=aMessage;
        title = aTitle;
        icon = aIcon;
        positiveButton = aPositiveButton;
        negativeButton = aNegativeButton;
        listener = aListener;

        return new MaterialProgressDialog();
    }

    public static MaterialProgressDialog buildDialog(String aTitle, String aMessage, OnDialogClickListener aListener){
        return buildDialog(aTitle,aMessage,null,null,null,aListener);
    }

}
