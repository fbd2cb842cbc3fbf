/*
 * Reads a whole text file into one string, decoding it with the platform default charset.
 */
package com.zenvino.mobile.common.data.offline;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class JsonUtil {

	public static String ReadFile(String path){  
        File file=new File(path);  
        BufferedReader reader=null;  
        StringBuffer sb=new StringBuffer();   
        try {  
         reader=new BufferedReader(new FileReader(file));  
         String tempString=null;  
         // readLine drops line terminators, so lines are joined with nothing between them.
         while((tempString=reader.readLine())!=null){  
             sb.append(tempString);  
         }  
         reader.close();  
        } catch (IOException e) {  
            // An I/O error is only printed; the method still returns whatever was read, an empty
            // string if the file could not be opened.
            e.printStackTrace();  
        }finally{  
         if(reader!=null){  
             try {  
                 reader.close();  
             } catch (IOException e1) {  
             }  
         }  
        }  
    return sb.toString();  
}
	
}
