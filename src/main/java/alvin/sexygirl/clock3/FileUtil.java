/*
 * Saves one of the app's numbered drawables to external storage as a JPEG; MainActivity calls it
 * from saveImage.
 */
package alvin.sexygirl.clock3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
	private Context context=null;
	FileUtil(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Writes drawable pic_<imageID> as a JPEG at quality 90 to <external
	 * storage>/<saveDir>/<savePrefix><imageID>.jpg. Exceptions are printed, and a file that one cut
	 * short is deleted. Returns whether the file was written.
	 */
	public boolean saveImageToSD(int imageID)
	{
		File file=null;
		FileOutputStream out=null;
    		try {
    			String strFile =Environment.getExternalStorageDirectory().toString();
    			
    			file = new File(strFile+"/"+context.getString(R.string.saveDir));      
    			

    			// mkdir's result is not checked; if the folder cannot be made, opening the stream
    			// throws and the method returns false.
    			if (!file.exists())
    			{ 		        
    				file.mkdir();
    			}             
    	        
    	        file=new File(strFile+"/"+context.getString(R.string.saveDir)+"/"+context.getString(R.string.savePrefix)+imageID+".jpg");
    	        out = new FileOutputStream(file);
    			String res="pic_"+imageID;
    			// An unknown id makes getIdentifier return 0, and the failure that follows ends in
    			// the catch below.
    			int resource=context.getResources().getIdentifier(res,"drawable",context.getString(R.string.mypackage));
    		        Bitmap image=BitmapFactory.decodeResource(context.getResources(),resource);
    			boolean saved=image.compress(Bitmap.CompressFormat.JPEG, 90, out);      
    			out.flush();   
    			out.close();    			
    			return saved;
    			
    		} catch (Exception e) {   
    			
    			e.printStackTrace();       
    			// The partial file is removed only when the stream was opened, because only then
    			// does file name the target JPEG.
    			if (out != null)
    			{
    				try {
    					out.close();
    				} catch (Exception ex) {
    				}
    				file.delete();
    			}
    		}
    		return false;
	}
}
