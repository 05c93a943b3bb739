/*
 * Extracts chosen entries from a jar into a folder and reads entry contents as text. The public
 * unzip streams through every entry, filters it by a root prefix and optional sub-prefixes, and
 * hands each match to the private unzip. That helper strips the root from the name, checks that
 * the resolved path stays inside the destination, then creates a directory or copies the bytes.
 * getStringFromJar scans the same way but joins matching file contents into one string.
 */
package com.quatedex.duceap.commons.util.file;

import com.quatedex.duceap.commons.util.exceptions.FileIOException;
import com.quatedex.duceap.commons.util.string.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * jar操作工具类
 */
public class JarUtils {

    public static Logger logger = LoggerFactory.getLogger(JarUtils.class);
    
    /**
     * 解压jar中assignFileRoot路径下的条目到目的路径.<br> 
     * assignFiles为空时解压该路径下所有条目，否则只解压名称以 assignFileRoot/assignFile 开头的条目。
     * @param sourceFilePath
     *            源jar的完整路径
     * @param destFolder
     *            解压到的目的路径
     * @param destFileName
     *            解压到的目的路径是否需要加上子路径名 如果为空则不加
     * @param assignFileRoot
     *          指定路径           
     * @param assignFiles
     *            指定子目录名称或文件名前缀，可传多个
     */
    public static void unzip(String sourceFilePath, String destFolder,
            String destFileName,String assignFileRoot, String... assignFiles) {
    	// A missing source or a directory path only logs and returns. Any failure during
    	// extraction, including an entry that resolves outside the destination, is rethrown as
    	// FileIOException.
    	JarInputStream jarIn = null;
    	try {
			File sourceFile = new File(sourceFilePath);
			if (!sourceFile.isDirectory() && sourceFile.exists()) {
				File destFile = new File(destFolder);
				if (!destFile.exists()) {
					destFile.mkdirs();
				}
				jarIn = new JarInputStream(new BufferedInputStream(
								new FileInputStream(sourceFile)));
				ZipEntry entry;
				while ((entry = jarIn.getNextJarEntry()) != null) {
					boolean flag = false;
					// With root "static" and assignFiles {"js"}, "static/js/a.js" matches and
					// "static/css/b.css" does not; with no assignFiles both match. The test
					// compares plain text prefixes, so "static2/x" also passes the root check.
					if (entry.getName().startsWith(assignFileRoot)) {
						if (assignFiles != null && assignFiles.length > 0) {
							for (String assignFile:assignFiles) {
								if (entry.getName().startsWith(
										assignFileRoot + "/" + assignFile)) {
									flag = true;
									break;
								}
							}
						}else {
							flag = true;
						}
					}
					if (flag) {
						// The stream is already positioned at this entry's data, so the helper
						// reads from jarIn directly.
						unzip(destFileName, destFile, assignFileRoot, jarIn, entry);
					}
				}
				jarIn.close();
			}else{
			    logger.info("jar包:"+sourceFilePath+"不存在-----------------------------------------------");
			}
		} catch (Exception ex) {
			throw new FileIOException("解压jar异常！", ex);
		} finally {
			IOUtils.closeQuietly(jarIn);
		}
    }
    
    private static void unzip(String jarFileName, File destFile,String assignFile,
            JarInputStream jarIn,ZipEntry entry) throws IOException{
        // split takes the root as a regex and, with limit 2, cuts at its leading occurrence only.
        // "static/js/static.js" split by "static" gives ["", "/js/static.js"].
        String[] destNames = entry.getName().split(assignFile, 2);
        if(destNames.length == 0){
            return;
        }
        String destFileName = destNames[1];
        // An entry named exactly as the root splits into two empty parts, so it leaves nothing to
        // write and is skipped.
        if(destNames.length > 0 && StringUtils.isEmpty(destFileName)){
            return;
        }
        String desTempName = null;
        // A non-blank jarFileName adds a folder level: destination "/out", jarFileName "lib" and
        // remainder "/js/a.js" resolve to "/out/lib/js/a.js".
        if(StringUtils.isNotBlank(jarFileName)){
            desTempName = destFile.getAbsoluteFile()+File.separator+jarFileName+File.separator+destFileName;
        }else{
            desTempName = destFile.getAbsoluteFile()+File.separator+destFileName;
        }
        File desTemp = new File(desTempName);
        String basePath = destFile.getCanonicalPath();
        // Comparing against the base plus a separator keeps a sibling such as "/out2/x" from
        // counting as inside "/out". Names with ".." that resolve above the base are refused.
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String targetPath = desTemp.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("jar条目路径超出解压目录：" + entry.getName());
        }
        if (entry.isDirectory()) {
            if (!desTemp.exists()) {
            	desTemp.mkdirs();
            }
        } else {
            // The copy loop ends when read returns -1 at the end of the current entry, not of the
            // whole jar. The parent folder must already exist, or FileOutputStream throws.
            byte[] bytes = new byte[1024];
            int len = 0;
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(desTemp));
            try {
                while ((len = jarIn.read(bytes, 0, bytes.length)) != -1) {
                    out.write(bytes, 0, len);
                }
                out.flush();
            } finally {
                out.close();
            }
        }
        // Closing the entry lets the caller's getNextJarEntry carry on to the next entry.
        jarIn.closeEntry();
    }

    /**
     * 获取jar中的字符串
     * 适用于一个jar中只读取 一个文件的时候，并且内容为字符串的情况<br>
     * @param file 文件完整路径
     * @param source 文件在jar中的相对路径
     * @return
     */
    public static String getStringFromJar(String file, String source) {
        // The content of every matching file entry is appended in jar order as UTF-8 text. On any
        // error, including a missing jar, the stack trace is printed and whatever was collected so
        // far, possibly nothing, is returned.
        StringBuffer out = new StringBuffer();
        File target = new File(file);
        JarInputStream jarIn = null;
        try {
            jarIn = new JarInputStream(new BufferedInputStream(new FileInputStream(target)));
            ZipEntry entry;
            while ((entry = jarIn.getNextJarEntry()) != null) {
                if (!entry.getName().startsWith(source)) {
                    continue;
                }
                if (!entry.isDirectory()) {
                    out.append(IOUtils.toString(jarIn, "UTF-8"));
                }
                jarIn.closeEntry();
            }
            jarIn.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(jarIn);
        }
        return out.toString();
    }
}
