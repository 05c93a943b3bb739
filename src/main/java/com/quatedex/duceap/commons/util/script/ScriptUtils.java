/*
 * Inherits the scripting helpers of ScriptUtil and adds a main method that runs one print script
 * three ways: through the engine looked up by the name javascript, by direct evaluation, and
 * compiled then evaluated.
 */
package com.quatedex.duceap.commons.util.script;

import cn.hutool.script.ScriptRuntimeException;
import cn.hutool.script.ScriptUtil;

import javax.script.CompiledScript;
import javax.script.ScriptException;

/**
 * 脚本相关
 */
public class ScriptUtils extends ScriptUtil{

	public static void main(String[] args) throws ScriptException {
		// 支持多种语言， 多种脚本
		getScript("javascript").eval("print('Script test!');");

		// eval方法
		ScriptUtil.eval("print('Script test!');");


		CompiledScript script = ScriptUtil.compile("print('Script test!');");
		try {
			// 执行编译后的脚本
			script.eval();
		} catch (ScriptException e) {
			throw new ScriptRuntimeException(e);
		}
	}
}
