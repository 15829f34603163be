/*
 * Shows a modal dialog with up to three buttons and reports the pressed button back to the game
 * engine. A single shared instance holds the context given to setContext. That context must be a
 * Cocos2dxActivity before showAlert runs, because a button click casts it in order to post
 * FrameworkHelper.onClickedAlertButton onto the GL thread. Button indices are fixed by slot: 0 for
 * positive, 1 for neutral and 2 for negative, whatever labels were passed.
 */
package com.alritra.framework.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alritra.fish.liebao.R;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

@SuppressLint("NewApi") 
public class Alert {
	static final String TAG = Alert.class.getSimpleName();
	
    /**
     * Created eagerly, and the private constructor keeps it the only instance.
     */
    static Alert instance_ = new Alert();
    private AlertDialog.Builder builder_ = null;
    private Context context_ = null;
    
    public static Alert getInstance(){
        return instance_;
    }
    
    private Alert(){}
    
    public void setContext(Context context){
        context_ = context;
    }
    
    /**
     * A new builder for each alert, on the current context, so no button of an earlier call remains.
     */
    private AlertDialog.Builder getBuilder(){
        builder_ = new AlertDialog.Builder(context_);
        return builder_;
    }
    
    /**
     * Dialog listeners run on the UI thread, so the index is handed to the GL thread, where the
     * engine callback expects to run.
     */
    private void onClickedButton(final int buttonNum){
    	Cocos2dxActivity activity = (Cocos2dxActivity)context_;
    	activity.runOnGLThread(new Runnable(){
			public void run() {
				FrameworkHelper.onClickedAlertButton(buttonNum);
			}
    	});
    }
    
    /**
     * Empty title or first button fall back to string resources; empty second or third buttons are
     * left out.
     */
    public void showAlert(String titles, String content, String button0,
            String button1, String button2){
        // The title and all three labels must be non-null, since isEmpty is called on each and a
        // null throws NullPointerException; content is passed through unchecked.
        AlertDialog.Builder builder = getBuilder();
        if(titles.isEmpty()){
            String defaultTitle = context_.getString(R.string.alert_title);
            builder.setTitle(defaultTitle);
        }else{
            builder.setTitle(titles);
        }
        builder.setMessage(content);
        // The positive button always exists, so every dialog can be closed and always has a way to
        // report index 0.
        if(button0.isEmpty()){
            String buttonStr = context_.getString(R.string.alert_button);
            builder.setPositiveButton(buttonStr, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which)
                {
                    onClickedButton(0);
                    dialog.dismiss();
                }
            });
        }else{
            builder.setPositiveButton(button0, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    onClickedButton(0);
                    dialog.dismiss();
                }
            });
        }
        
        // For example, labels "OK", "", "Quit" give only a positive and a negative button, and
        // clicking "Quit" still reports index 2, not 1.
        if(!button1.isEmpty()){
            builder.setNeutralButton(button1, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    onClickedButton(1);
                    dialog.dismiss();
                }
            });
        }
        
        if(!button2.isEmpty()){
            builder.setNegativeButton(button2, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    onClickedButton(2);
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
