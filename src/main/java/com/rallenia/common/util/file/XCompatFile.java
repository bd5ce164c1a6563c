/*
 * Gives callers one file API over a local path, a Storage Access Framework document or a
 * media-store item. createDirectory, createFile, findCompatFile, getParentFile and listFiles
 * return fresh wrappers built through create, which passes on a Context. Stream methods read and
 * write a local File directly and send anything else through the ContentResolver, using the URI
 * from getUri. renameTo updates the backend and uriStr together, so later URI calls see the new
 * name.
 */
package com.rallenia.common.util.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.rallenia.common.util.MediaUtils;
import com.rallenia.common.util.UriUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Wraps exactly one backend, picked once at construction: a java.io.File for file URIs, a
 * DocumentFile on API 24+, or XMediaUriFile for media URIs on older versions. Every accessor
 * checks them in that same order. The Context is weakly held, so stream and child methods need it
 * still alive. A wrapper read back from a stream keeps its File and URI but no Context and no
 * document or media backend.
 */
public class XCompatFile implements Serializable {

    /**
     * When this is non-null it wins in every method, and getUri and getUriStr build their URI from
     * it rather than from uriStr.
     */
    private File file;
    private transient DocumentFile documentFile;
    private transient XMediaUriFile mediaUriFile;
    private transient WeakReference<Context> reference;
    /**
     * Holds the URI as given or as taken from the backend; getUri parses it for any non-File
     * backend, and renameTo refreshes it.
     */
    private String uriStr;

    /**
     * On API 24+ every non-file URI, media ones included, becomes a DocumentFile, tree-based or
     * single; XMediaUriFile is used only below API 24. Below API 24 a URI that is neither a file
     * nor media URI gets no backend, so exists() is false, getName() is "" and canRead() is true.
     */
    public XCompatFile(Context context, String uri) {
        reference = new WeakReference<Context>(context);
        this.uriStr = uri;
        if (UriUtil.isFileUri(uri)){
            this.file = new File(UriUtil.createUri(this.uriStr).getPath());
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (QDocumentFileUtil.isTreeUri(uri)){
                this.documentFile = DocumentFile.fromTreeUri(context, UriUtil.createUri(this.uriStr));
            }else {
                this.documentFile = DocumentFile.fromSingleUri(context, UriUtil.createUri(this.uriStr));
            }
        }else if (UriUtil.isMediaUri(uri)){
            this.mediaUriFile = new XMediaUriFile(context,this.uriStr);
        }
    }

    public static XCompatFile create(Context context, String uri){
        return new XCompatFile(context,uri);
    }

    public static XCompatFile create(Context context, File file, DocumentFile documentFile){
        return new XCompatFile(context,file,documentFile);
    }

    /**
     * Unlike the two-argument constructor, this one takes the single-document view on API 24+ even
     * for a tree URI, and such a view cannot list or create children.
     */
    public XCompatFile(Context context, String uri, boolean isDirectory) {
        reference = new WeakReference<Context>(context);
        this.uriStr = uri;
        if (UriUtil.isFileUri(uri)){
            this.file = new File(UriUtil.createUri(this.uriStr).getPath());
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.documentFile = DocumentFile.fromSingleUri(context, UriUtil.createUri(this.uriStr));
        }else if (UriUtil.isMediaUri(uri)){
            this.mediaUriFile = new XMediaUriFile(context,this.uriStr);
        }
    }

    /**
     * A non-null file wins over documentFile; when both are null, uriStr stays null and no backend
     * is set.
     */
    public XCompatFile(Context context, File file, DocumentFile documentFile) {
        reference = new WeakReference<Context>(context);
        if (file != null) {
            this.uriStr = Uri.fromFile(file).toString();
            this.file = file;
            this.documentFile = null;
        } else if (documentFile != null) {
            this.uriStr = documentFile.getUri().toString();
            this.documentFile = documentFile;
            this.file = null;
        }
        this.mediaUriFile = null;
    }

    /**
     * Only file and uriStr come back. An empty weak reference is put in so that reference.get()
     * returns null, rather than reference itself being null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        reference = new WeakReference<Context>(null);
    }

    public File getFile() {
        return file;
    }

    /**
     * Counts direct children only. A single-document view throws UnsupportedOperationException
     * from listFiles, which counts as 0. Media-backed or backend-less wrappers also give 0, as
     * does a File that is not a directory or cannot be listed.
     */
    public int containsCount(){
        if(this.file == null){
            if(this.documentFile != null){
                try {
                    return this.documentFile.listFiles().length;
                } catch (UnsupportedOperationException e) {
                    return 0;
                }
            }
        }else{
            String[] list;
            if(this.file.isDirectory() && (list = this.file.list()) != null){
                return list.length;
            }
        }
        return 0;
    }

    /**
     * An empty name returns this wrapper. For a File, mkdirs also makes intermediate folders, so
     * "a/b" works, and the wrapper comes back whether or not creation succeeded. For a document,
     * each non-empty slash-separated segment is reused if a child of that name exists and created
     * otherwise, so "a//b/" visits "a" and then "b". A media backend, or a document that is not a
     * directory, gives null.
     */
    public XCompatFile createDirectory(String name){
        if (TextUtils.isEmpty(name)){
            return this;
        }
        if (this.file != null){
            String filePath = this.file.getAbsolutePath() + File.separator + name;
            File file = new File(filePath);

            if(!file.exists()){
                file.mkdirs();
            }
            return create(reference.get(), file, null);
        }else if (this.documentFile != null){
            if (!this.documentFile.isDirectory()){
                return null;
            }
            String[] split = name.split("/");
            DocumentFile tmpDocumentFile = this.documentFile;
            for (int i = 0; i < split.length; i++) {
                String s = split[i];
                if (!TextUtils.isEmpty(s)){
                    // findFile matches by display name whatever the type, so an existing file of
                    // that name is also reused as the next parent.
                    DocumentFile existing = tmpDocumentFile.findFile(s);
                    if (existing == null){
                        tmpDocumentFile = tmpDocumentFile.createDirectory(s);
                    }else {
                        tmpDocumentFile = existing;
                    }
                }
            }
            return create(reference.get(),null, tmpDocumentFile);
        }else {
            return null;
        }
    }

    /**
     * A File backend joins fileName onto its path, so "sub/x.txt" can match there.
     * DocumentFile.findFile only sees direct children, so a name containing a slash never matches
     * in that backend.
     */
    public boolean findFile(String fileName){
        if (this.file != null && this.file.isDirectory()){
            String filePath = this.file.getAbsolutePath() + File.separator + fileName;
            File file = new File(filePath);
            return file.exists();
        }else if (this.documentFile != null && this.documentFile.isDirectory()){
            DocumentFile documentFile = this.documentFile.findFile(fileName);
            if (documentFile != null){
                return documentFile.exists();
            }
            return false;
        }
        return false;
    }
    /**
     * @return 返回的是文件已存在，或者文件夹已存在的 XCompatFile。
     */
    public XCompatFile findCompatFile(String fileName){
        // Returns null when nothing matches or when this is not a directory; the same slash rule
        // as in findFile applies.
        if (this.file != null && this.file.isDirectory()){
            String filePath = this.file.getAbsolutePath() + File.separator + fileName;
            File file = new File(filePath);
            if (file.exists()){
                return create(reference.get(),file, null);
            }
        }else if (this.documentFile != null && this.documentFile.isDirectory()){
            DocumentFile documentFile = this.documentFile.findFile(fileName);
            if (documentFile != null && documentFile.exists()){
                return create(reference.get(),null, documentFile);
            }
        }
        return null;
    }

    /**
     * Null comes back when this is not a directory, and for media-backed wrappers. A File backend
     * returns its wrapper even if createNewFile threw, since the IOException is only printed.
     */
    public XCompatFile createFile(String fileName){
        if (this.file != null && this.file.isDirectory()){
            String filePath = this.file.getAbsolutePath() + File.separator + fileName;
            File file = new File(filePath);
            if(!file.getParentFile().exists()){// 父文件夹不存在就新建
                file.getParentFile().mkdirs();
            }
            if(!file.exists()){
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return create(reference.get(),file, null);
        }else if (this.documentFile != null && this.documentFile.isDirectory()){
            // split drops trailing empty strings, so "/" gives an empty array and so a null
            // result, and "a/b/" makes "b" a file rather than a folder.
            String[] split = fileName.split("/");
            if (split.length > 0){
                DocumentFile tmpDocumentFile = this.documentFile;

                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if (!TextUtils.isEmpty(s)){
                        if (i == split.length -1){//创建文件
                            DocumentFile existing = tmpDocumentFile.findFile(s);
                            if (existing == null){
                                // The MIME type is derived from the name through MediaUtils, so
                                // the provider is asked for a file of that type named s.
                                tmpDocumentFile = tmpDocumentFile.createFile(MediaUtils.getMimeType(s),s);
                            }else {
                                tmpDocumentFile = existing;
                            }
                        }else {
                            DocumentFile existing = tmpDocumentFile.findFile(s);
                            if (existing == null){
                                tmpDocumentFile = tmpDocumentFile.createDirectory(s);
                            }else {
                                tmpDocumentFile = existing;
                            }
                        }
                    }
                }

                return create(reference.get(),null, tmpDocumentFile);
            }
        }
        return null;
    }

    /**
     * Renames within the same folder. On success the new File, or the DocumentFile's updated URI,
     * is copied into uriStr. If a File rename fails, or the wrapper is media-backed, nothing
     * changes.
     */
    public void renameTo(String newName) {
        if (this.file != null && this.file.exists()){
            File file = new File(this.file.getParentFile().getAbsoluteFile(), newName);
            if (this.file.renameTo(file)) {
                this.file = file;
                this.uriStr = Uri.fromFile(file).toString();
            }
        }else if (this.documentFile != null && this.documentFile.exists() && this.documentFile.renameTo(newName)){
            this.uriStr = this.documentFile.getUri().toString();
        }
    }

    /**
     * A File backend is deleted recursively through CommonFileUtil, so a directory goes together
     * with all its contents.
     */
    public boolean delete(){
        if (this.file != null){
            return CommonFileUtil.deleteFile(this.file.getAbsolutePath());
        }else if (this.documentFile != null){
            return this.documentFile.delete();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.delete();
        }
        return false;
    }

    public boolean exists(){
        if (this.file != null){
            return this.file.exists();
        }else if (this.documentFile != null){
            return this.documentFile.exists();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.exists();
        }
        return false;
    }

    public String getName(){
        if (this.file != null){
            return this.file.getName();
        }else if (this.documentFile != null){
            return this.documentFile.getName();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.getName();
        }
        return "";
    }

    /**
     * Uses the Context passed in rather than the weakly held one. A File passes its parent path
     * string to create. Other backends need API 29+, where the parent comes from trimming the
     * document ID; a media URI is first converted to its document URI, and a null conversion or a
     * lower API level yields null.
     */
    public XCompatFile getParentFile(Context c){
        if (this.file != null){
            return create(c,this.file.getParent());
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && this.documentFile != null){
            return create(c,QDocumentFileUtil.getParentFileUri(this.documentFile.getUri().toString()));
        }else if (this.mediaUriFile != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
            Uri documentUri = MediaStore.getDocumentUri(c, Uri.parse(this.mediaUriFile.getUri()));
            if(documentUri != null){
                return create(c,QDocumentFileUtil.getParentFileUri(documentUri.toString()));
            }
        }
        return null;
    }

    /**
     * For a document this returns the document ID, such as "primary:Download/a.txt"; with no
     * backend, the raw URI string is returned.
     */
    public String getSimplePath(){
        if (this.file != null){
            return this.file.getAbsolutePath();
        }else if (this.documentFile != null && UriUtil.isMediaUri(this.uriStr)){
            // A media URI is no document URI: its path is the media store's, as below API 24.
            return new XMediaUriFile(reference.get(), this.uriStr).getSimplePath();
        }else if (this.documentFile != null){
            return DocumentsContract.getDocumentId(this.documentFile.getUri());
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.getSimplePath();
        }
        return this.uriStr;
    }

    /**
     * For a File the type comes from the path through CommonFileUtil's extension chain;
     * DocumentFile.getType may return null for a directory or an unknown type.
     */
    public String getType(){
        if (this.file != null){
            return CommonFileUtil.getFileMimeType(this.file.getAbsolutePath());
        }else if (this.documentFile != null){
            return this.documentFile.getType();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.getType();
        }
        return "";
    }

    /**
     * A media backend supplies its own URI, whereas getUri below parses uriStr for every non-File
     * backend.
     */
    public String getUriStr(){
        if (this.file != null){
            return Uri.fromFile(this.file).toString();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.getUri();
        }else {
            return this.uriStr;
        }
    }

    public Uri getUri(){
        if (this.file != null){
            return Uri.fromFile(this.file);
        }else {
            return Uri.parse(this.uriStr);
        }
    }

    /**
     * A wrapper restored by readObject can still open a File here, because only the File branch
     * works without the Context.
     */
    public InputStream getInputStream() throws FileNotFoundException {
        if (this.file != null){
            return new FileInputStream(this.file);
        }else {
            return reference.get().getContentResolver().openInputStream(getUri());
        }
    }

    /**
     * FileOutputStream and the ContentResolver's default "w" mode both write from the start rather
     * than appending.
     */
    public OutputStream getOutputStream() throws FileNotFoundException {
        if (this.file != null){
            return new FileOutputStream(this.file);
        }else {
            return reference.get().getContentResolver().openOutputStream(getUri());
        }
    }

    public boolean isDirectory(){
        if (this.file != null){
            return this.file.isDirectory();
        }else if (this.documentFile != null){
            return this.documentFile.isDirectory();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.isDirectory();
        }else {
            return false;
        }
    }

    public boolean isFile(){
        if (this.file != null){
            return this.file.isFile();
        }else if (this.documentFile != null){
            return this.documentFile.isFile();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.isFile();
        }else {
            return false;
        }
    }

    public boolean isHidden(){
        if (this.file != null){
            return this.file.isHidden();
        }else if (this.documentFile != null){
            // Document files have no hidden flag, so a leading dot in the name is the only test.
            // getName() may return null here, for a document with no display name.
            String name = this.documentFile.getName();
            return name != null && name.startsWith(".");
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.isHidden();
        }else {
            return false;
        }
    }

    /**
     * lastModified and length both give 0 when no backend is set; DocumentFile also reports 0 when
     * the provider has no value.
     */
    public long lastModified(){
        if (this.file != null){
            return this.file.lastModified();
        }else if (this.documentFile != null){
            return this.documentFile.lastModified();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.lastModified();
        }else {
            return 0;
        }
    }
    public long length(){
        if (this.file != null){
            return this.file.length();
        }else if (this.documentFile != null){
            return this.documentFile.length();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.length();
        }else {
            return 0;
        }
    }

    /**
     * With no backend this reports true, while canWrite reports false.
     */
    public boolean canRead(){
        if (this.file != null){
            return this.file.canRead();
        }else if (this.documentFile != null){
            return this.documentFile.canRead();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.canRead();
        }else {
            return true;
        }
    }
    public boolean canWrite(){
        if (this.file != null){
            return this.file.canWrite();
        }else if (this.documentFile != null){
            return this.documentFile.canWrite();
        }else if (this.mediaUriFile != null){
            return this.mediaUriFile.canWrite();
        }else {
            return false;
        }
    }

    /**
     * Each child goes back through create, so it picks its backend afresh: File children are
     * passed as absolute path strings and document children by URI. Media-backed wrappers have no
     * listing and get an empty array.
     */
    public XCompatFile[] listFiles(){
        if (this.file != null){
            ArrayList<XCompatFile> ret = new ArrayList<>();
            File[] files = this.file.listFiles();
            if (files != null) {
                for (File file : files) {
                    ret.add(create(reference.get(),file.getAbsolutePath()));
                }
            }
            return ret.toArray(new XCompatFile[0]);
        }else if (this.documentFile != null){
            ArrayList<XCompatFile> ret = new ArrayList<>();
            try {
                for (DocumentFile file : this.documentFile.listFiles()) {
                    ret.add(create(reference.get(),file.getUri().toString()));
                }
            } catch (UnsupportedOperationException e) {
                // A single-document view has no children to list.
            }
            return ret.toArray(new XCompatFile[0]);
        }else if (this.mediaUriFile != null){
            return new XCompatFile[0];
        }else {
            return new XCompatFile[0];
        }
    }
}
