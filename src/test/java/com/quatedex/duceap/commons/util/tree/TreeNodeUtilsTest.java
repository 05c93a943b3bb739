/*
 * Checks how TreeNodeUtils builds nested trees from flat lists of maps, beans and TreeNodeVo
 * objects, and how DeptTreeUtils derives segmented department codes. A resolver tells the builder
 * how to find each item's id and parent: by named fields, by TreeNodeVo properties, or from a
 * segment rule like "2:2:2". The builder is expected to put children under a "children" key, make
 * items without a found parent into roots, and leave leaves without that key. It can also start
 * from a given root id or stop after a number of levels. A decorator around a reference generator
 * instead returns every node flat, with child references by id.
 */
package com.quatedex.duceap.commons.util.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.base.entity.tree.ReferenceChildren;
import com.quatedex.duceap.base.entity.tree.TreeNodeVo;
import com.quatedex.duceap.commons.util.DeptTreeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TreeNodeUtilsTest {

    /**
     * Only getters, named getIsLeaf, so the bean's property is "isLeaf"; the result map has that
     * key and no "class" entry.
     */
    public static class Dept {
        private Integer id;
        private Integer pid;
        private boolean isLeaf;

        Dept(Integer id, Integer pid, boolean isLeaf) {
            this.id = id;
            this.pid = pid;
            this.isLeaf = isLeaf;
        }

        public Integer getId() { return id; }
        public Integer getPid() { return pid; }
        public boolean getIsLeaf() { return isLeaf; }
    }

    static Map<String, Object> node(String id, String pid) {
        Map<String, Object> node = new HashMap<>();
        node.put("id", id);
        node.put("pid", pid);
        return node;
    }

    static List<Map<String, Object>> items() {
        // Node 5 points at parent 9, which is not in the list, so it becomes a second root. The
        // list is a mutable ArrayList.
        return new ArrayList<>(Arrays.asList(node("1", null), node("2", "1"), node("3", "2"), node("4", "1"), node("5", "9")));
    }

    static List<Map<String, Object>> children(Map<String, Object> node) {
        return (List<Map<String, Object>>) node.get("children");
    }

    static TreeNodeVo vo(String value, String pid, boolean treeNode) {
        TreeNodeVo vo = new TreeNodeVo();
        vo.setValue(value);
        vo.setPid(pid);
        vo.setTreeNode(treeNode);
        return vo;
    }

    @Test
    void generateTreeNestsChildrenUnderTheirParents() {
        // Expected shape: 1 has children 2 (with child 3) and 4, and 5 is a separate root. Leaf 4
        // gets no "children" key at all.
        List<Map<String, Object>> tree = TreeNodeUtils.generateTree(items(), new SimpleTreeNodeItemResolver("id", "pid"));

        assertEquals(2, tree.size());
        Map<String, Object> root = tree.get(0);
        assertEquals("1", root.get("id"));
        assertEquals("2", children(root).get(0).get("id"));
        assertEquals("3", children(children(root).get(0)).get(0).get("id"));
        assertEquals("4", children(root).get(1).get("id"));
        assertFalse(children(root).get(1).containsKey("children"));
        assertEquals("5", tree.get(1).get("id"));
    }

    @Test
    void rootIdLevelsAndBeans() {
        // With root id "2", only the subtree under 2 comes back: one root, child 3.
        List<Map<String, Object>> subtree = TreeNodeUtils.generateTree(items(), new SimpleTreeNodeItemResolver("id", "pid", "2"));
        assertEquals(1, subtree.size());
        assertEquals("3", children(subtree.get(0)).get(0).get("id"));

        // With a level limit of 1, node 2 under root 1 keeps an empty children list, and 3 is left
        // out.
        List<Map<String, Object>> levelled = TreeNodeUtils.generateTree(items(), new SimpleTreeNodeItemResolver("id", "pid"), 1);
        Map<String, Object> second = children(levelled.get(0)).get(0);
        assertEquals("2", second.get("id"));
        assertTrue(children(second).isEmpty());

        List<Map<String, Object>> beans = TreeNodeUtils.generateTree(
                Arrays.asList(new Dept(1, null, false), new Dept(2, 1, true)), new SimpleTreeNodeItemResolver("id", "pid"));
        assertEquals(1, beans.size());
        assertEquals(Boolean.FALSE, beans.get(0).get("isLeaf"));
        assertEquals(Boolean.TRUE, children(beans.get(0)).get(0).get("isLeaf"));
        assertFalse(beans.get(0).containsKey("class"));
    }

    @Test
    void treeNodeVoAndSegmentRuleResolvers() {
        List<TreeNodeVo> vos = Arrays.asList(vo("a", null, true), vo("b", "a", false), vo("c", "b", true));
        List<Map<String, Object>> tree = TreeNodeUtils.generateTree(vos, new TreeNodeVoItemResolver());
        // b is no tree node, so c finds no parent and becomes a root
        assertEquals(2, tree.size());
        assertEquals("c", tree.get(1).get("value"));
        // a also gets no "children" key, because b is left out.
        assertFalse(tree.get(0).containsKey("children"));

        List<TreeNodeVo> depts = Arrays.asList(vo("010000", null, true), vo("010100", null, true),
                vo("010101", null, true), vo("010200", null, true));
        // Each parent comes from the value by the 2:2:2 rule: 010101 goes under 010100, and 010100
        // and 010200 go under 010000. That gives one root with 2 children, and 010101 one level
        // lower.
        List<Map<String, Object>> segmented = TreeNodeUtils.generateTree(depts, new SegmentRuleTreeNodeItemResolver("2:2:2"));
        assertEquals(1, segmented.size());
        assertEquals(2, children(segmented.get(0)).size());
        assertEquals("010101", children(children(segmented.get(0)).get(0)).get(0).get("value"));

        List<Map<String, Object>> rooted = TreeNodeUtils.generateTree(depts, new SegmentRuleTreeNodeItemResolver("2:2:2", "010100"));
        assertEquals(1, rooted.size());
        assertEquals("010100", rooted.get(0).get("value"));
    }

    @Test
    void referenceGeneratorLinksChildrenById() {
        // Unlike `TreeNodeUtils.generateTree`, this returns all 5 nodes flat; each "children" list
        // holds ReferenceChildren carrying the child ids.
        List<Map<String, Object>> nodes = new TreeNodeGenerateDecorator(new ReferenceTreeNodeGenerator())
                .generateTree(items(), new SimpleTreeNodeItemResolver("id", "pid"));

        assertEquals(5, nodes.size());
        Map<String, Object> root = nodes.stream().filter(n -> "1".equals(n.get("id"))).findFirst().get();
        List<ReferenceChildren> children = (List<ReferenceChildren>) root.get("children");
        assertEquals(Arrays.asList("2", "4"), Arrays.asList(children.get(0).getId(), children.get(1).getId()));
    }

    @Test
    void deptTreeUtilsCalculatesSegmentedIds() {
        // Split by 2:2:2:2:2:2, "013001023400" is 01|30|01|02|34|00; the last non-zero segment,
        // 34, becomes 00, giving "013001020000".
        assertEquals("013001020000", DeptTreeUtils.calculateParentId("013001023400", "2:2:2:2:2:2"));
        assertEquals("013000000000", DeptTreeUtils.calculateParentId("013001000000", "2:2:2:2:2:2"));
        // A 10-character code does not fit the rule's 12 characters and is rejected.
        assertThrows(IllegalArgumentException.class, () -> DeptTreeUtils.calculateParentId("0130010234", "2:2:2:2:2:2"));

        assertEquals("01300102", DeptTreeUtils.getShortDeptId("013001020000"));
        assertEquals("", DeptTreeUtils.getShortDeptId("010000000000"));
        assertNull(DeptTreeUtils.getShortDeptId(""));

        // The constants CODE_DEPT and CODE_AREA are expected to have no parent.
        assertNull(DeptTreeUtils.calculateParentDept(DeptTreeUtils.CODE_DEPT, "2:2:2:2:2:2"));
        assertNull(DeptTreeUtils.calculateParentDept(DeptTreeUtils.CODE_AREA, "2:2:2"));
        // The code "020000000000", with only its first segment set, is expected to have parent
        // "010000000000".
        assertEquals("010000000000", DeptTreeUtils.calculateParentDept("020000000000", "2:2:2:2:2:2"));
        assertEquals("013001000000", DeptTreeUtils.calculateParentDept("013001020000", "2:2:2:2:2:2"));

        // Short keys are padded with zeros to 12 characters, an empty key gives "010000000000",
        // and longer keys are cut to 12.
        assertEquals("013000000000", DeptTreeUtils.calculateLongKey("0130"));
        assertEquals("010000000000", DeptTreeUtils.calculateLongKey(""));
        assertEquals("013001020304", DeptTreeUtils.calculateLongKey("01300102030405"));
    }
}
