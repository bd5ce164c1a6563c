/*
 * Wraps Storage Access Framework calls for document URIs passed as strings. Most helpers resolve
 * the string through fromTreeUri into a tree-backed DocumentFile, then ask it about existence,
 * type or children, or have it delete, create or rename. Parent URIs come from trimming the
 * document ID at its last slash. renameUri and renameTempFileUri probe sibling names with a "-N"
 * counter until one does not exist.
 */
package com.rallenia.common.util.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.UriUtil;

public class QDocumentFileUtil {

    /**
     * Below API 24 this always reports false, since DocumentsContract.isTreeUri is not available
     * there.
     */
    public static boolean isTreeUri(String uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return DocumentsContract.isTreeUri(Uri.parse(uri));
        }else {
            return false;
        }
    }

    public static DocumentFile fromTreeUri(Context c, String uri) {
        if (uri == null) {
            return null;
        }
        return fromTreeUri(c,Uri.parse(uri));
    }

    /**
     * Media URIs are first swapped for their document form, and any Throwable from that swap is
     * dropped so the original URI is kept. Returns null for a null URI and, on API 24+, for a URI
     * that is not tree-based.
     */
    public static DocumentFile fromTreeUri(Context c, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (UriUtil.isMediaUri(uri)){
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    uri = MediaStore.getDocumentUri(c, uri);
                } 
            } catch (Throwable throwable) {
            }
        }

        // 检查URI是否为树形URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (uri == null  || !DocumentsContract.isTreeUri(uri))) {
            return null;
        }
        // Below API 24 the tree check is skipped and the URI goes straight to DocumentFile.
        return DocumentFile.fromTreeUri(c, uri);
    }

    /**
     * The parent URI comes from getParentFileUri, so that method's tree-based precondition applies
     * here too.
     */
    public static DocumentFile getParentFile(Context c, String uri){
        return fromTreeUri(c,getParentFileUri(uri));
    }

    public static boolean isTreeUri(Uri uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return DocumentsContract.isTreeUri(uri);
        }else {
            return false;
        }
    }

    /**
     * isCanWrite, isDirectory and isExist need a URI that fromTreeUri accepts; a null from it is
     * dereferenced and throws NullPointerException.
     */
    public static boolean isCanWrite(Context c, String uri){
        DocumentFile parentDocument = fromTreeUri(c,uri);
        return parentDocument.canWrite();
    }
    public static boolean isDirectory(Context c, String uri){
        DocumentFile parentDocument = fromTreeUri(c,uri);
        return parentDocument.isDirectory();
    }
    public static boolean isExist(Context c, String uri){
        DocumentFile parentDocument = fromTreeUri(c,uri);
        return parentDocument.exists();
    }

    public static boolean isDocumentUri(Context c, String uri){
        return DocumentsContract.isDocumentUri(c,Uri.parse(uri));
    }

    /**
     * A tree-based document URI is a root when its document ID equals the tree's, as when tree and
     * document are both "primary:Music"; "primary:Music/Rock" under that tree is not a root. A
     * bare tree URI is not a document URI, and it counts as its own root through the API 24+
     * branch.
     */
    public static boolean isRootDocumentUri(Context c, String uri){
        Uri documentUri = Uri.parse(uri);
        if (DocumentsContract.isDocumentUri(c,documentUri)){
            String documentId = DocumentsContract.getDocumentId(documentUri);
            String treeDocumentId = DocumentsContract.getTreeDocumentId(documentUri);
            return TextUtils.equals(documentId,treeDocumentId);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return DocumentsContract.isTreeUri(documentUri);
        }else {
            return false;
        }
    }

    /**
     * Needs a tree-based document URI, because getDocumentId and getTreeDocumentId throw
     * IllegalArgumentException otherwise. Document ID "primary:Music/Rock/a.mp3" gives parent ID
     * "primary:Music/Rock", while an ID with no slash, such as "primary:Music", maps to the tree's
     * root ID. The result stays in the same tree.
     */
    public static String getParentFileUri(String uri) {
        Uri documentUri = Uri.parse(uri);
        // 获取文档ID
        String documentId = DocumentsContract.getDocumentId(documentUri);
        String treeDocumentId = DocumentsContract.getTreeDocumentId(documentUri);

        // 找到最后一个斜杠的位置
        int lastSlashIndex = documentId.lastIndexOf("/");
        if (lastSlashIndex < 0) {
            return DocumentsContract.buildDocumentUriUsingTree(documentUri,treeDocumentId).toString();
        } else {
            // 截取并返回父文件夹的URI
            String parentDocumentId = documentId.substring(0, lastSlashIndex);
            return DocumentsContract.buildDocumentUriUsingTree(documentUri,parentDocumentId).toString();
        }
    }

    /**
     * Returns the direct children only, under the same null precondition as isCanWrite.
     */
    public static DocumentFile[] listFiles(Context c, String uri){
        DocumentFile parentDocument = fromTreeUri(c,uri);
        return parentDocument.listFiles();
    }


    public static boolean delete(Context c, String uri){
        LogUtils.d("QDocumentFileUtil","delete uri:"+uri);
        DocumentFile parentDocument = fromTreeUri(c,uri);
        boolean delete = parentDocument.delete();
        LogUtils.d("QDocumentFileUtil","delete result:"+delete);
        return delete;
    }

    /**
     * findFile matches any child by display name, so an existing file named newDirName also
     * returns true without creating a folder. A null parent gives false.
     */
    public static boolean createNewFolder(Context c,String dirDocumentUri, String newDirName) {
        DocumentFile parentDocument = fromTreeUri(c,dirDocumentUri);
        LogUtils.d("QDocumentFileUtil","=createNewFolder dirDocumentUri="+dirDocumentUri
                +",newDirName:"+newDirName);
        if (parentDocument == null){
            return false;
        }else if (parentDocument.findFile(newDirName) == null){
            DocumentFile newFolder = parentDocument.createDirectory(newDirName);
            LogUtils.d("QDocumentFileUtil","=createNewFolder newFolder="+(newFolder!=null?newFolder.getUri():"null"));
            return newFolder != null;
        }else {
            LogUtils.d("QDocumentFileUtil","=createNewFolder but folder:"+newDirName+" exist");
            return true;
        }
    }

    public static boolean renameFile(Context c,String dirDocumentUri, String oldName, String newName) {
        DocumentFile parentDocument = fromTreeUri(c,dirDocumentUri);
        LogUtils.d("QDocumentFileUtil",
                "=renameFile dirDocumentUri="+dirDocumentUri
                +",oldName:"+oldName+",newName:"+newName);
        try {
            // A missing oldName makes findFile return null; the resulting exception is caught
            // below and reported as false, like any provider failure.
            Uri newUri = DocumentsContract.renameDocument(c.getContentResolver(),parentDocument.findFile(oldName).getUri(),newName);
            LogUtils.d("QDocumentFileUtil","=renameFile newUri="+newUri);
            return newUri != null;
        } catch (Exception e) {
            LogUtils.e("QDocumentFileUtil","=renameFile failed=",e);
            return false;
        }

    }

    /**
     * Each of these three compares only the URI authority with the fixed authority of a system
     * documents provider.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The document ID is split into base and extension, and each candidate "base-N.ext" is rebuilt
     * under the same tree until one does not exist. If "primary:Download/a.txt" exists, it tries
     * "primary:Download/a-1.txt" and then "a-2.txt". A URI that does not exist yet comes back
     * unchanged.
     */
    public static String renameUri(Context c,String uri){
        DocumentFile dirDocument = fromTreeUri(c,uri);
        String documentId = DocumentsContract.getDocumentId(dirDocument.getUri());

        // Only the last path segment is searched for a dot, so a dotted folder as in "v1.2/readme"
        // yields no extension.
        String suffix = CommonFileUtil.getExtension(documentId.substring(documentId.lastIndexOf("/") + 1));
        int suffixLength = suffix.length();
        String srcFileName = documentId.substring(0, documentId.length() - suffixLength);
        String newFileName = srcFileName;
        int index = 1;
        while(dirDocument.exists()){
            newFileName = srcFileName + "-" + index + suffix;
            dirDocument = fromTreeUri(c,DocumentsContract.buildDocumentUriUsingTree(dirDocument.getUri(), newFileName).toString());
            index++;
        }
        return dirDocument.getUri().toString();
    }

    /**
     * A candidate is taken only when neither it nor its temporary twin exists, and the twin is
     * what is returned. With suffix ".tmp", a leftover "a.txt.tmp" pushes the result to
     * "a-1.txt.tmp". The suffix is appended to the encoded URI string, not to the document ID.
     */
    public static String renameTempFileUri(Context c,String uri,String tmpFileSuffix){
        DocumentFile dirDocument = fromTreeUri(c,uri);
        String documentId = DocumentsContract.getDocumentId(dirDocument.getUri());
        String suffix = CommonFileUtil.getExtension(documentId.substring(documentId.lastIndexOf("/") + 1));
        int suffixLength = suffix.length();
        String srcFileName = documentId.substring(0, documentId.length() - suffixLength);
        String newFileName = srcFileName;
        String newUri = dirDocument.getUri().toString();

        int index = 1;
        while(fromTreeUri(c,newUri).exists() || fromTreeUri(c,newUri+tmpFileSuffix).exists()){
            newFileName = srcFileName + "-" + index + suffix;
            newUri = DocumentsContract.buildDocumentUriUsingTree(dirDocument.getUri(), newFileName).toString();
            index++;
        }
        return newUri + tmpFileSuffix;
    }

}
