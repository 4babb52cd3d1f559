package edu.umd.cs.isonic.util;

import java.io.File;
import java.io.FileWriter;
import java.net.URI;
import java.net.URL;

/**
 * Writes each record to an optional file and always echoes it to standard output. With the
 * no-argument constructor no file is opened and records go to the console only.
 */
public class WriteToFile {
	FileWriter out;

	public WriteToFile() {
		out = null;
	}

	public WriteToFile(URL fileName) throws Exception{
		//try to open the file to write
		File f;
		try{
			// The URL must convert to an absolute file: URI, otherwise the URI or File constructor
			// throws and the exception propagates.
			f = new File(new URI(fileName.toString()));
		}catch(Exception e){
			throw e;
		}
		
		//delete and re-create the file if already exists
		if(f.exists())
			f.delete();
		// Deleting first means the writer always starts on an empty file, so nothing from an
		// earlier run survives.
		f.createNewFile();
		
		if(!f.canWrite())
			throw new Exception("cannot write to the file");
		
		//create the FileWriter
			try{
				out= new FileWriter(f);
			}catch(Exception e){
				throw new Exception("Error creating FileWriter");
			}
	}
	public WriteToFile(URL fileName, boolean override)throws Exception {
		if(override){
			//try to open the file to write
			File f;
			try{
				f = new File(new URI(fileName.toString()));
			}catch(Exception e){
				throw e;
			}
			
			//delete and re-create the file if already exists
			if(f.exists())
				f.delete();
			f.createNewFile();
			
			if(!f.canWrite())
				throw new Exception("cannot write to the file");
			
			//create the FileWriter
				try{
					out= new FileWriter(f);
				}catch(Exception e){
					throw new Exception("Error creating FileWriter");
				}
		}
		else{
			//try to open the file to write
			File f;
			try{
				f = new File(new URI(fileName.toString()));
			}catch(Exception e){
				throw e;
			}
			
			//create the file if it does not exist yet
			if(!f.exists())
				f.createNewFile();
			
			if(!f.canWrite())
				throw new Exception("cannot write to the file");
			
			//create the FileWriter in append mode
			try{
				// When override is false, existing content is kept and new records are appended
				// after it.
				out= new FileWriter(f,true);
			}catch(Exception e){
				throw new Exception("Error creating FileWriter");
			}
		}
	}
	
	public void record(String s) throws Exception{
		if(out == null){
			System.out.print(s);
			return;
		}
		
		try{
			out.write(s, 0, s.length());
		}catch(Exception e){
			throw e;
		}
		
		// Flushing after every record keeps the file current even if close is never called.
		out.flush();
		System.out.print(s);
	}
	
	public void recordln(String s) throws Exception{
		if(out == null){
			System.out.println(s);
			return;
		}
		
		try{
			out.write(s, 0, s.length());
			out.write((byte)'\n');
		}catch(Exception e){
			throw e;
		}
		out.flush();
		System.out.println(s);
	}
	
	public void close(){
		if(out == null) return;
		try {
			out.flush();
			out.close();
		} catch (Exception e) {
		}
	}
	public void flush() {
		if(out == null) return;
		try {
			out.flush();
		} catch (Exception e) {
		}
	}
	
}
