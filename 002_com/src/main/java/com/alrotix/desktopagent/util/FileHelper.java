/*
 * Copies and deletes directory trees relative to the working directory, and offers small helpers
 * for file names and for writing bytes. rootPath and tempPath are built once from the absolute
 * working directory, with backslashes turned into forward slashes. updateAgentLauncher copies
 * everything under temp/ over the root and then removes temp/. copyFolder recurses into
 * subdirectories first and then copies plain files through copyFile, reporting failure as false
 * rather than throwing. deleteFolder empties a directory depth first before removing it.
 */
package com.alrotix.desktopagent.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
    private String rootPath;
    private String tempPath;

    public FileHelper(){
        // For example, a working directory of C:\app gives "C:/app/" here and "C:/app/temp/"
        // below.
        rootPath = new File("").getAbsolutePath().replace("\\","/") +"/";
        tempPath = new File("").getAbsolutePath().replace("\\","/") +"/temp/";
    }

    public void updateAgentLauncher(){
        // The copy has to run before the delete, because deleteFolder removes the source tree.
        copyFolder(tempPath,rootPath);
        deleteFolder(tempPath);
    }

    public Boolean copyFolder(String src, String dest){
        try {

            // Joining paths that already end in "/" produces "//", which is collapsed here.
            src = src.replace("//","/");
            dest = dest.replace("//","/");

            File srcFiles = new File(src);
            // check src file/folder exists
            if(!srcFiles.exists()){
                return false;
            }

            File destFiles = new File(dest);
            // create dest folder
            if(!destFiles.exists()){
                destFiles.mkdirs();
            }

            // check its child folders
            if(srcFiles.isDirectory())
            {
                FileFilter directoryFilter = new FileFilter() {
                    public boolean accept(File pathname) {
                        return pathname.isDirectory();
                    }
                };

                File[] directories = srcFiles.listFiles(directoryFilter);
                for(File directory : directories){
                    // The child's path has the src prefix stripped and is appended to dest. For
                    // example, with src "/a/temp/" and child "/a/temp/lib", "lib" remains, and
                    // "/a/" + "/" + "lib" collapses to "/a/lib".
                    if(!copyFolder(directory.getPath(), (dest+"/"+directory.getPath().
                            replace("\\","/").replace(src,"")).replace("//","/"))){
                        // The first failure stops the walk and returns false; files already copied
                        // stay in place.
                        return false;
                    }
                }

                // copy the files from folder
                FileFilter fileFilter = new FileFilter() {
                    public boolean accept(File pathname) {
                        return !pathname.isDirectory();
                    }
                };
                File[] files = srcFiles.listFiles(fileFilter);
                for(File file : files) {
                    if(!copyFile(file.getPath(), dest+"/"+file.getName())){
                        return false;
                    }
                }
            }
            else
            {
                if(!copyFile(src, dest))
                    return false;
            }

            return true;
        } catch (Exception ex) {
            // Any exception, including one rethrown by copyFile, is reported as false.
            return false;
        }
    }

    /**
     * Any existing destination is deleted first, then the bytes are streamed across in 1024-byte
     * chunks; errors are rethrown to the caller.
     */
    public Boolean copyFile(String src, String dest) throws Exception {
        try{
            File destFile = new File(dest);
            if(destFile.exists()){
                destFile.delete();
            }
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dest);

            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = in.read(buffer)) > 0){
                out.write(buffer, 0, length);
            }

            in.close();
            out.close();
            return true;
        }
        catch(Exception e){
            throw e;
        }
    }

    /**
     * The results of File.delete are not checked, so true only means that no exception was thrown.
     */
    public Boolean deleteFolder(String src){
        try {
            File temp = new File(src);
            if(temp.exists()){
                //if temp is a folder
                File[] files = temp.listFiles() ;
                if(null != files) {
                    for(int i = 0 ; i < files.length ; i++) {
                        if(files[i].isDirectory()) {
                            deleteFolder(files[i].getPath()) ;
                            // The subdirectory is deleted after the recursive call has emptied it,
                            // since File.delete only removes empty directories.
                            files[i].delete();
                        }
                        else {
                            files[i].delete() ;
                        }
                    }
                }
                temp.delete();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }


    public static String getFileExtension(String fileName) {
        if (fileName == null) return null;
        String ext = null;
        int i = fileName.lastIndexOf('.');
        // Requiring i > 0 means a name with a leading dot, such as ".config", has no extension.
        // "a.tar.gz" gives ".gz", dot included, and a name without a dot gives null.
        if (i > 0) {
            ext = fileName.substring(i);
        }
        return ext;
    }

    public static String getFileBaseName(String fileName) {
        if (fileName == null) {
            return null;
        }
        String baseName = null;
        // "a.tar.gz" gives "a.tar", while ".config" and "readme" are returned unchanged.
        int i = fileName.lastIndexOf('.');
        if (i > 0) {
            baseName = fileName.substring(0, i);
        } else { // No extension
            baseName = fileName;
        }
        return baseName;
    }

    /**
     * Creates or overwrites fileDest; an IOException is printed and gives false, and the stream is
     * closed in every case.
     */
    public static boolean writeBytesToFile(byte[] bFile, String fileDest) {
        FileOutputStream fileOuputStream = null;
        boolean successful = false;
        try {
            fileOuputStream = new FileOutputStream(fileDest);
            fileOuputStream.write(bFile);
            successful = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOuputStream != null) {
                try {
                    fileOuputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return successful;
    }
}
