/*
 * A DialogFragment base that builds an AlertDialog from one shared layout with an optional icon,
 * title, subtitle, embedded content view and up to two buttons. Subclasses call setParams, and
 * optionally setButtonOrientation, before the dialog is created. onCreateDialog inflates the
 * layout, setUI binds the views, inserts subView and applies the title and button state, and
 * setListeners then routes both buttons to onClick. A button tap is forwarded to the
 * OnDialogClickListener and the dialog is then dismissed.
 */
package de.hdodenhof.circleimageview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class MaterialAbstractDialog extends DialogFragment implements View.OnClickListener{

    //views
    protected ImageView icon;
    protected TextView title;
    protected TextView subtitle;
    protected ViewGroup titleContainer;
    protected LinearLayout buttonContainer;
    protected Button cancel;
    protected Button confirm;
    protected ViewGroup viewContainer;
    protected View subView;

    //params
    private Integer iconId;
    /**
     * Holds the title text; when it is empty and iconId is null, setTitle hides the whole header.
     */
    private String titleString;
    private String subtitleString;
    private String positiveString;
    private String negativeString;
    private OnDialogClickListener listener;
    /**
     * The inflated dialog_base layout; it is null until onCreateDialog runs, and setUI looks up
     * every child view through it.
     */
    private View root;
    /**
     * A null value, or any value other than LinearLayout.VERTICAL, leaves the buttons in a
     * horizontal row.
     */
    private Integer buttonOrientation;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the AlertDialog built below becomes its
        // owner.
        root = getActivity().getLayoutInflater().inflate(R.layout.dialog_base, null);
        // setUI must run before setListeners, because cancel and confirm are only assigned inside
        // setUI.
        setUI();
        setListeners();

        return new AlertDialog.Builder(getActivity(),R.style.MaterialDialog_Dialog)
                .setView(root)
                .create();
    }

    /**
     * Subclasses that override this must call super first, since the view fields are null until
     * this method assigns them.
     */
    protected void setUI(){
        icon = (ImageView) root.findViewById(R.id.icon);
        title = (TextView) root.findViewById(R.id.title);
        subtitle = (TextView) root.findViewById(R.id.subtitle);
        viewContainer = (ViewGroup) root.findViewById(R.id.view_container);

        titleContainer = (ViewGroup) root.findViewById(R.id.title_template);
        buttonContainer = (LinearLayout) root.findViewById(R.id.button_container);
        cancel = (Button) root.findViewById(R.id.cancel);
        confirm = (Button) root.findViewById(R.id.confirm);

        if(subView != null){
            // A view can have only one parent, so it is detached first; otherwise addView would
            // throw when the same view is reused after the dialog is recreated.
            if(subView.getParent() != null){
                ((ViewGroup) subView.getParent()).removeView(subView);
            }
            viewContainer.addView(subView);
        }

        setTitle();
        setButton();
    }

    private void setTitle(){
        // The header is hidden only when there is neither an icon nor a title; a subtitle on its
        // own does not show it.
        if(iconId ==null && TextUtils.isEmpty(titleString)){
            titleContainer.setVisibility(View.GONE);
        }else{
            titleContainer.setVisibility(View.VISIBLE);
            // The subtitle starts hidden and is shown again below only if its text is non-empty.
            subtitle.setVisibility(View.GONE);
            if(iconId !=null) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(iconId);
            }else{
                icon.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(titleString)){
                title.setText(titleString);
            }
            if(!TextUtils.isEmpty(subtitleString)){
                subtitle.setText(subtitleString);
                subtitle.setVisibility(View.VISIBLE);
            }
        }

    }
    private void setButton(){
        if(TextUtils.isEmpty(negativeString)){
            cancel.setVisibility(View.GONE);
        }else{
            // The stored field is replaced by its uppercase form, so "ok" is shown as "OK";
            // running setButton again gives the same result.
            negativeString = negativeString.toUpperCase();
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(negativeString);
        }
        if(TextUtils.isEmpty(positiveString)){
            confirm.setVisibility(View.GONE);
        }else{
            positiveString = positiveString.toUpperCase();
            confirm.setVisibility(View.VISIBLE);
            confirm.setText(positiveString);
        }

        // For the vertical layout the children are re-added as confirm then cancel, which puts
        // confirm above cancel.
        if(buttonOrientation != null && buttonOrientation == LinearLayout.VERTICAL){
            buttonContainer.setOrientation(buttonOrientation);
            if(buttonOrientation == LinearLayout.VERTICAL) {
                buttonContainer.removeAllViews();
                buttonContainer.addView(confirm);
                buttonContainer.addView(cancel);
            }
        }else{
            buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    protected void setListeners(){
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // When no listener is set, the tap still closes the dialog, because dismiss runs in every
        // case.
        if(view.getId()==R.id.cancel && listener!=null){
            listener.onCancel();
        }else if(view.getId()==R.id.confirm && listener!=null){
            listener.onConfirm();
        }
        dismiss();
    }

    protected void setParams(String aTitle, Integer aIcon, String aPositiveButton, String aNegativeButton, View aSubView, OnDialogClickListener aListener){
        // Passes a null subtitle, so no subtitle line is shown.
        setParams(aTitle, null, aIcon, aPositiveButton, aNegativeButton, aSubView, aListener);
    }

    protected void setParams(String aTitle, String aSubTitle, Integer aIcon, String aPositiveButton, String aNegativeButton, View aSubView, OnDialogClickListener aListener){
        titleString = aTitle;
        subtitleString = aSubTitle;
        iconId = aIcon;
        positiveString = aPositiveButton;
        negativeString = aNegativeButton;
        subView = aSubView;
        listener = aListener;
    }

    /**
     * This only takes effect if it is called before onCreateDialog, because setButton reads the
     * value when the dialog is built.
     */
    public void setButtonOrientation(int aButtonOrientation){
        buttonOrientation = aButtonOrientation;
    }

    /**
     * Only the two buttons report through this interface; closing the dialog with back or an
     * outside touch calls neither method.
     */
    public interface OnDialogClickListener{
        public void onCancel();
        public void onConfirm();
    }


}
