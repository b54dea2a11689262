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
	 * storage>/<saveDir>/<savePrefix><imageID>.jpg. Exceptions are printed and swallowed, so the
	 * caller cannot tell whether the file was written.
	 */
	public void saveImageToSD(int imageID)
	{
		
    		try {
    			String strFile =Environment.getExternalStorageDirectory().toString();
    			
    			File file = new File(strFile+"/"+context.getString(R.string.saveDir));      
    			

    			if (!file.exists())
    			{ 		        
    				// mkdir creates only the last directory level.
    				file.mkdir();
    			}             
    	        
    	        file=new File(strFile+"/"+context.getString(R.string.saveDir)+"/"+context.getString(R.string.savePrefix)+imageID+".jpg");
    	        FileOutputStream out = new FileOutputStream(file);
    			String res="pic_"+imageID;
    			int resource=context.getResources().getIdentifier(res,"drawable",context.getString(R.string.mypackage));
    		        Bitmap image=BitmapFactory.decodeResource(context.getResources(),resource);
    			image.compress(Bitmap.CompressFormat.JPEG, 90, out);      
    			out.flush();   
    			out.close();    			
    			
    			
    		} catch (Exception e) {   
    			
    			e.printStackTrace();       
    		}

       

	}
}
