import java.io.File;

/**
 * The Class FileObject contains all information about the file. 
 *
 */
public class FileObject {
  
  /** The filename. */
  private String filename;
  
  /** The filesize. */
  private long filesize;
  
  /** The file percentage. */
  private double filePercentage;
  
  /** The file. */
  private File file;
  
  /**
   * Instantiates a new file object.
   *
   * @param file the java file object
   */
  public FileObject(File file){
    this.file = file;
    // Name and size are read once here; later changes to the file on disk are not reflected.
    getFileInfos();
  }
  
  /**
   * Read filename and filesize.
   */
  private void getFileInfos(){
    this.filename = file.getName();
    // File.length() gives 0 for a missing or unreadable file, so such files take up no angle.
    this.filesize = file.length();
  }
  
  /**
   * Gets the filename.
   *
   * @return the filename
   */
  public String getFileName(){
    return(this.filename);
  }
  
  /**
   * Gets the filesize.
   *
   * @return the filesize
   */
  public long getFileSize(){
    return(this.filesize);
  }
  
  /**
   * Sets the file percentage.
   *
   * @param percentage the new file percentage
   */
  public void setFilePercentage(double percentage){
    // The value is a share of the whole tree in percent (0 to 100), not of the parent folder.
    this.filePercentage = percentage;
  }
  
  /**
   * Gets the file percentage.
   *
   * @return the file percentage
   */
  public double getFilePercentage(){
    return this.filePercentage;
  }
  
}
