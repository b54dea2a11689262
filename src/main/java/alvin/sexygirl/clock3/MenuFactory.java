/*
 * Builds the app's dialogs from static methods: a per-picture action list and the handlers for the
 * options menu items. For moregirl, ProduceMenu shows a progress dialog and runs
 * DataPrepareThread.setListData on a new thread. On success it posts message 0 to a Handler
 * created on the calling thread, which builds a PromoteListView from the thread object's list,
 * headerRows and useNetXml. The about and exit items build their dialogs directly on the calling
 * thread.
 */
package alvin.sexygirl.clock3;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;

public class MenuFactory {
	/**
	 * Acts only when context is a MainActivity, since the choices call back into it; other
	 * contexts get no dialog.
	 */
	public static void ProduceItemMenu(final Context context, final int imageID) {
		if (context instanceof MainActivity) {
			CharSequence[] items = {
					context.getString(R.string.saveButton),
					context.getString(R.string.setWall),
					context.getString(R.string.exitCancel) };
			AlertDialog.Builder myBuilder = new AlertDialog.Builder(context);
			myBuilder.setIcon(R.drawable.icon);
			// -1 leaves no choice preselected. Choice 0 saves, 1 sets the wallpaper and 2 only
			// closes, and the dialog is cancelled after each.
			myBuilder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							if (item == 0) {
								((MainActivity) context).saveImage(imageID);
								dialog.cancel();
							} else if (item == 1) {
								((MainActivity) context).setWallPaper(imageID);
								dialog.cancel();
							} else if (item == 2) {
								dialog.cancel();
							}
						}
					});
			myBuilder.show();

		}
	}

	public static boolean ProduceMenu(int itemID, final Context context) {
		 
		// Created on every call, even when itemID is not moregirl; the handler reads its fields
		// only after setListData has returned.
		final DataPrepareThread dataPrepareThread=new DataPrepareThread(context);
		// Shows the promote list once the background data preparation has finished
		final Handler handler=new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(msg.what == 0)
				{
					// The dialog is built under Theme_Black, and the context is then set to
					// Theme_Light rather than back to its previous theme.
					context.setTheme(android.R.style.Theme_Black);
					
					AlertDialog.Builder promote = new AlertDialog.Builder(context);
					promote.setTitle(R.string.promoteTitle);
				    promote.setIcon(R.drawable.icon);
									
				    ListView myListView = new PromoteListView(context,dataPrepareThread.list,dataPrepareThread.headerRows,dataPrepareThread.useNetXml);
				    promote.setView(myListView);
            
				    promote.setNegativeButton("Close",
				    		new DialogInterface.OnClickListener()
				    		{
				    			public void onClick(DialogInterface dialog, int whichButton)
				    			{
				    				dialog.cancel();
				    			}
					
				    		});
				    promote.show();
				    
				    
				    context.setTheme(android.R.style.Theme_Light);  

					
				}
			}
		};
		
		
		switch (itemID) {	
		case R.id.moregirl:		
			final ProgressDialog progressDialog=ProgressDialog.show(context,"Waiting...", "Data Processing...", true); 
		
			new Thread(new Runnable() {
				public void run() {					
					// The handler is messaged only on success, while the progress dialog is
					// dismissed on both outcomes.
					if (dataPrepareThread.setListData())
					{
						progressDialog.dismiss();						
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessage(msg);
					}
					else
					{
						progressDialog.dismiss();
					}								
				}
			}).start();						
			break;	
		case R.id.about:
		{
			AlertDialog.Builder aboutme = new AlertDialog.Builder(context);
			aboutme.setTitle(R.string.aboutTitle);
			aboutme.setIcon(R.drawable.icon);
			
			
			String feedback[] = context.getResources().getStringArray(R.array.feedback);
			final String def_feedback[] = context.getResources().getStringArray(R.array.def_feedback);
			// Starts all false and doubles as the dialog's checked state, which the multi-choice
			// listener keeps in sync. def_feedback must be at least as long as feedback, since
			// Submit indexes it with the same i.
			final boolean [] feedbackStore=new boolean[feedback.length];
			
			aboutme.setNeutralButton("Submit",new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int whichButton) {
					
					for (int i=0;i<feedbackStore.length;i++)
					{
						if (feedbackStore[i]==true)
						{
							// Sends one analytics event per checked item, carrying the matching
							// def_feedback value.
							MobclickAgent.onEvent(context,"like", def_feedback[i]);
						}
					}					
					Toast.makeText(context, context.getResources().getString(R.string.thankfeedback),Toast.LENGTH_LONG).show();
				}
			});
			
					
			aboutme.setNegativeButton("Close",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}

					});
			aboutme.setMultiChoiceItems(feedback,feedbackStore,new DialogInterface.OnMultiChoiceClickListener(){
				
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {					
					feedbackStore[which]=isChecked;
					
				}
				
			});
		    aboutme.show();
		    break;			    

		}
		case R.id.exit: {
			CharSequence[] items = new CharSequence[3];
			items[0]=context.getResources().getString(R.string.exitRank);
			items[1]=context.getResources().getString(R.string.exitCancel);
			items[2]=context.getResources().getString(R.string.exitExit);

			AlertDialog.Builder myBuilder = new AlertDialog.Builder(context);
			myBuilder.setTitle(R.string.exitTitle);
			myBuilder.setIcon(R.drawable.icon);
			myBuilder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {	
							if (item == 0) {
								// Rating opens the market page for this package and leaves the
								// dialog open.
								String link=context.getResources().getString(R.string.mypackage);	
								MobclickAgent.onEvent(context,"rate", link);
								String uriString="market://details?id="+link;
	                    	    Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(uriString));	                    	
	                    	    context.startActivity(intent);                      
							}
							if (item == 1) {
								dialog.cancel();
							}
							if (item == 2) {
								// Ends the whole process immediately.
								System.exit(0);
							}
						}
					});
			myBuilder.show();
			break;
		}
		}
		// Every itemID, known or not, is reported as handled.
		return true;
	}

}
