/*
 * Renders a template read from an input stream into a writer through FreemarkerUtils.translate, in
 * two overloads that differ only in also passing a methodUtils object.
 */
package com.quatedex.duceap.commons.util.word;

import com.quatedex.duceap.commons.util.freemarker.FreemarkerUtils;

import java.io.InputStream;
import java.io.Writer;
import java.nio.charset.Charset;
import java.rmi.server.ExportException;

import org.apache.commons.io.IOUtils;

public class WordUtils {
	
	public static void exportWord(InputStream template, Object data,Writer out) throws ExportException{
		try {
			// The whole template is read into memory as UTF-8 before rendering, so the stream must
			// hold UTF-8 text.
			String templateStr = IOUtils.toString(template,Charset.forName("UTF-8"));    
			FreemarkerUtils.translate(templateStr, data, out);
		} catch (Exception e) {
			// Any failure, including read errors, is wrapped in an ExportException that keeps the
			// cause.
			throw new ExportException("导出Word异常", e);
		}finally{
			// Both out and template are closed on success and failure alike, so callers must not
			// use either afterwards.
			if(null != out){
				IOUtils.closeQuietly(out);
			}
			if(null != template){
				IOUtils.closeQuietly(template);
			}
		}
	}
	
	public static void exportWord(InputStream template, Object data,Object methodUtils,Writer out) throws ExportException{
		try {
			String templateStr = IOUtils.toString(template,Charset.forName("UTF-8"));    
			FreemarkerUtils.translate(templateStr, data, methodUtils,out);
		} catch (Exception e) {
			throw new ExportException("导出Word异常", e);
		}finally{
			if(null != out){
				IOUtils.closeQuietly(out);
			}
			if(null != template){
				IOUtils.closeQuietly(template);
			}
		}
	}
	
}
