/*
 * Runs a round trip from a main method: four department records are exported to an xlsx file
 * through metadata columns, read back into maps keyed by the same column names, sorted by id, then
 * built into a tree by id and pid and printed through a recursive Freemarker template. Each step
 * uses the previous step's output, so the file must be written before it is read.
 */
package com.quatedex.duceap.commons.util.example;

import com.quatedex.duceap.base.entity.metadata.MetaData;
import com.quatedex.duceap.commons.util.excel.ExcelUtils;
import com.quatedex.duceap.commons.util.freemarker.FreemarkerUtils;
import com.quatedex.duceap.commons.util.tree.SimpleTreeNodeItemResolver;
import com.quatedex.duceap.commons.util.tree.TreeNodeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 示例：导出部门到xlsx，读回后生成树并用Freemarker打印
 */
public class Example {

    public static void main(String[] args) throws Exception {
        // Each entry is id, parent id and name, so 1 sits above 2 and 3, and 4 sits under 2; 1 has
        // an empty parent id.
        String[][] depts = {{"1", "", "总部"}, {"2", "1", "研发部"}, {"3", "1", "市场部"}, {"4", "2", "平台组"}};
        List<Map<String, String>> records = new ArrayList<>();
        for (String[] dept : depts) {
            Map<String, String> record = new LinkedHashMap<>();
            record.put("id", dept[0]);
            record.put("pid", dept[1]);
            record.put("name", dept[2]);
            records.add(record);
        }
        List<MetaData> fields = new ArrayList<>();
        for (String name : new String[]{"id", "pid", "name"}) {
            MetaData field = new MetaData();
            field.setName(name);
            field.setDisplay(name.toUpperCase());
            fields.add(field);
        }

        File file = new File("target/example-depts.xlsx");
        // Creates the target directory if it is absent; without it the FileOutputStream
        // constructor throws FileNotFoundException.
        file.getParentFile().mkdirs();
        ExcelUtils.exportExcelByMetaField("depts", records, fields, new FileOutputStream(file));

        List<Map<String, String>> rows = ExcelUtils.readWithoutModel(new FileInputStream(file), new String[]{"id", "pid", "name"});
        // Sorts by numeric id so the printout has a fixed order; Integer.valueOf throws
        // NumberFormatException if an id is not a number.
        rows.sort((a, b) -> Integer.valueOf(a.get("id")).compareTo(Integer.valueOf(b.get("id"))));
        System.out.println("Rows read back from " + file + ":");
        rows.forEach(row -> System.out.println("  " + row.get("id") + " " + row.get("pid") + " " + row.get("name")));

        List<Map<String, Object>> tree = TreeNodeUtils.generateTree(rows, new SimpleTreeNodeItemResolver("id", "pid"));
        Map<String, Object> params = new HashMap<>();
        params.put("tree", tree);
        // The node macro prints one line per item and calls itself on children when present,
        // adding four spaces each level: 总部 gets two spaces, 研发部 six and 平台组 ten.
        String template = "<#macro node items indent><#list items as n>${indent}- ${n.name} (${n.id})\n"
                + "<#if n.children??><@node n.children indent + \"    \"/></#if></#list></#macro>"
                + "Tree:\n<@node tree \"  \"/>";
        System.out.print(FreemarkerUtils.translate(template, params));
    }
}
