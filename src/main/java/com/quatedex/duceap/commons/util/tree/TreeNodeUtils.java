package com.quatedex.duceap.commons.util.tree;

import com.quatedex.duceap.commons.util.bean.BeanUtils;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 树节点工具类
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TreeNodeUtils {
	
	/**
	 * 树形结构的生成, 生成所有的树结构
	 */
	public static <T> List<Map<String, Object>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver) {
		// A new generator and decorator are created on every call; no state is shared.
		ITreeNodeGenerator generator = new TreeNodeGenerator();
		return new TreeNodeGenerateDecorator(generator).generateTree(items, treeNodeItemResolver);
	}

	/**
	 * 生成树结构
	 * <p>当 level 不为 -1 时, 仅生成level层以内的子节点结构, 第level层有子节点时其children置为空集合</p>
	 * <p>当 level 为 -1 时, 生成所有的树结构</p>
	 *
     * @param items List<T> items
     * @param treeNodeItemResolver 树节点解析器
     * @param level 生成的层级
     * @param <T> 树节点类型
     */
	public static <T> List<Map<String, Object>> generateTree(List<T> items, ITreeNodeItemResolver treeNodeItemResolver, int level) {
		ITreeNodeGenerator generator = new TreeNodeGenerator();
		return new TreeNodeGenerateDecorator(generator).generateTree(items, treeNodeItemResolver, level);
	}

    /**
     * 获取拷贝后的Map结构
     * <p/>
     * 主要是将其他结构内容拷贝为一级结构, isLeaf属性转为Boolean
     *
     * @param bean bean对象
     * @return 拷贝后的Map结构
     */
	public static Map<String, Object> describe(Object bean) {
		// Map items are returned without a copy, and their isLeaf is left unconverted.
		if (bean instanceof Map) {
			return (Map<String, Object>) bean;
		}
		Map map = null;
		try {
			map = BeanUtils.describe(bean);
			// A missing isLeaf becomes "null" and so false. Only "true", ignoring case, gives
			// true. A null description fails here and is wrapped below.
			String isLeaf = String.valueOf(Objects.requireNonNull(map).get("isLeaf"));
			map.put("isLeaf", Boolean.valueOf(isLeaf));

		} catch (Exception e) {
			throw new IllegalArgumentException("属性拷贝异常", e);
		}
		// Drops the "class" entry that the bean description includes.
		map.remove("class");
		return map;
	}

}
