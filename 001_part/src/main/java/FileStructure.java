import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.nio.file.Files;

/**
 * The Class FileStructure contains a folder of the filesystem. 
 *
 */
public class FileStructure {
  
  /** The directories name. */
  private String directoryName;
  
  /** The directory. */
  private File directory = null;
  
  /** The directory size. */
  private long directorySize;
  
  /** The directory percentage. */
  private double directoryPercentage;
  
  /** The files in the directory. */
  private ArrayList<FileObject> files;
  
  /** The folders in the directory. */
  private ArrayList<FileStructure> folders;
  
  /**
   * Instantiates a new file structure. This is the constructor for the root folder of the diagram.
   *
   * @param directoryName the selected directory
   */
  public FileStructure(String directoryName){
    this.files = new ArrayList<FileObject>();
    this.folders = new ArrayList<FileStructure>();
    this.directoryName =  directoryName;
    this.directory = new File(directoryName);
    // The contents must be read before the size is summed, and the size is needed before the
    // percentages can be divided out.
    readStructure();
    this.directorySize = calculateDirectorySize();
    // Only the root constructor sets 100% and starts the percentage pass; a subfolder's percentage
    // is set later by its parent.
    this.directoryPercentage = 100.0;
    calculatePercentage(100.0);
  }
  
  /**
   * Instantiates a new file structure. This is the constructor for all sub folders of the diagrams.
   *
   * @param tmpfile the selected folder
   */
  public FileStructure(File tmpfile){
    this.files = new ArrayList<FileObject>();
    this.folders = new ArrayList<FileStructure>();
    this.directoryName =  tmpfile.getName();
    this.directory = tmpfile;
    readStructure();
    // For subfolders the percentage stays 0 until the root's calculatePercentage assigns it.
    this.directorySize = calculateDirectorySize();
  }
  
  /**
   * Read the structure of the folder and all subfolders.
   */
  private void readStructure(){
      File tmpfiles[] = this.directory.listFiles();

      // unreadable directories are treated as empty
      if(tmpfiles == null){
        return;
      }

      for(int i = 0; i < tmpfiles.length; i++){
        File tmpfile = tmpfiles[i];
 
        if(tmpfile.isDirectory()){
          // A symbolic link back to a folder on its own path is not followed, since the
          // recursion would never end.
          if(Files.isSymbolicLink(tmpfile.toPath()) && leadsToAncestor(tmpfile)){
            continue;
          }
          // Building a FileStructure reads the whole subtree, so construction walks the entire
          // folder hierarchy at once.
          FileStructure tmpStructure = new FileStructure(tmpfile);
          this.folders.add(tmpStructure);
        }else{
          FileObject tmpObject = new FileObject(tmpfile);
          this.files.add(tmpObject);
        }
      }
  }
  
  /**
   * Checks whether a link leads to one of the folders on its path.
   *
   * @param link the linked folder
   * @return true if the link's target is one of its ancestors
   */
  private static boolean leadsToAncestor(File link){
    try{
      File target = link.getCanonicalFile();
      for(File parent = link.getParentFile(); parent != null; parent = parent.getParentFile()){
        if(parent.getCanonicalFile().equals(target)){
          return true;
        }
      }
    }catch(IOException e){
      return true;
    }
    return false;
  }
  
  /**
   * Gets the directory name.
   *
   * @return the directory name
   */
  public String getDirectoryName(){
    return this.directoryName;
  }
  
  /**
   * Gets the folders in the selected folder.
   *
   * @return the folders
   */
  public ArrayList<FileStructure> getFileStructure(){
    return this.folders;
  }
  
  /**
   * Gets the files in the selected folder.
   *
   * @return the files
   */
  public ArrayList<FileObject> getFileObjects(){
    return this.files;
  }
  
  /**
   * Sets the directory percentage of the selected folder.
   *
   * @param percentage the new directory percentage
   */
  public void setDirectoryPercentage(double percentage){
    this.directoryPercentage = percentage;
  }
  
  /**
   * Gets the directory percentage of the selected folder.
   *
   * @return the directory percentage
   */
  public double getDirectoryPercentage(){
    return this.directoryPercentage;
  }
  
  /**
   * Calculate the directory size including all subfolders.
   *
   * @return the size of the directory
   */
  private long calculateDirectorySize(){
    long sum = 0;
    
    for(int i = 0; i < files.size(); i++){
      sum += files.get(i).getFileSize();
    }
    
    for(int i = 0; i < folders.size(); i++){
      // This recomputes each subtree instead of using the stored size, so the work repeats at
      // every level.
      sum += folders.get(i).calculateDirectorySize();
    }
    
    return sum;
  }
  
  /**
   * Calculate the percentage of a directory or file.
   *
   * @param dir_percentage the directory percentage if necessary
   */
  private void calculatePercentage(double dir_percentage){

    for(int i = 0; i < files.size(); i++){
      // The share is scaled by this folder's own percentage, so it is relative to the root. A 10
      // byte file in a 40 byte folder holding 50% gets 12.5%.
      // A folder of zero bytes gives its children no share instead of dividing by zero.
      double percentage = this.directorySize == 0 ? 0 : (files.get(i).getFileSize() * (this.directoryPercentage) / this.directorySize);
      
      files.get(i).setFilePercentage(percentage);
    }
    
    for(int i = 0; i < folders.size(); i++){
      // The child's size is already calculated in its constructor, so the stored value can be read
      // here.
      double percentage = this.directorySize == 0 ? 0 : (folders.get(i).getDirectorySize() * (this.directoryPercentage) / this.directorySize);
      folders.get(i).setDirectoryPercentage(percentage);
      
      // The recursion reads the child's directoryPercentage, which must be set on the line before
      // this call.
      folders.get(i).calculatePercentage(percentage);
    }
  }
  
  /**
   * Gets the directory size.
   *
   * @return the directory size
   */
  public long getDirectorySize(){
    return this.directorySize;
  }

}
