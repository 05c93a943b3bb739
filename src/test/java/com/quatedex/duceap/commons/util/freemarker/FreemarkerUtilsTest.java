/*
 * Checks that FreemarkerUtils fills `${...}` templates from maps and beans, calls helper-object
 * methods with converted arguments, fails on broken syntax, and renders correctly on many threads
 * at once. `params` builds a fresh model on each call with a string, a list of beans, one bean and
 * a plain map. Helper's methods take a String, an int, a boolean, a List of Person and a Person,
 * so the test covers each kind of argument conversion. The last test sends the same rendering
 * through WordUtils, reading the template from a stream and writing to a Writer.
 */
package com.quatedex.duceap.commons.util.freemarker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatedex.duceap.base.exception.ApplicationException;
import com.quatedex.duceap.commons.util.word.WordUtils;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class FreemarkerUtilsTest {

    /**
     * Public class with a public no-arg constructor and getter/setter pairs, so the template can
     * read `name` and `age` as bean properties.
     */
    public static class Person {
        private String name;
        private Integer age;

        public Person() {
        }

        Person(String name, Integer age) {
            this.name = name;
            this.age = age;
        }

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
    }

    /**
     * Passed as the third argument of `translate`, so templates call its methods by bare name,
     * such as `${twice(5)}`.
     */
    public static class Helper {
        public String greet(String name) { return "hi " + name; }
        public int twice(int n) { return n * 2; }
        public String flag(boolean on) { return on ? "yes" : "no"; }
        public String names(List<Person> people) { return people.stream().map(Person::getName).collect(Collectors.joining("+")); }
        /**
         * `describe(info)` is expected to give "d@4", so a map with keys name and age must reach
         * this method as a Person.
         */
        public String describe(Person person) { return person.getName() + "@" + person.getAge(); }
    }

    /**
     * Returns a new map on each call, so concurrent renders never share one model.
     */
    static Map<String, Object> params() {
        Map<String, Object> params = new HashMap<>();
        params.put("user", "张三");
        params.put("people", Arrays.asList(new Person("a", 1), new Person("b", 2)));
        params.put("boss", new Person("c", 3));
        Map<String, Object> info = new HashMap<>();
        info.put("name", "d");
        info.put("age", 4);
        params.put("info", info);
        return params;
    }

    @Test
    void translateRendersMapsBeansAndNulls() throws Exception {
        // An undefined variable renders as empty text instead of failing, giving "[]".
        assertEquals("欢迎 张三[]", FreemarkerUtils.translate("欢迎 ${user}[${missing}]", params()));
        assertEquals("c is 3", FreemarkerUtils.translate("${name} is ${age}", new Person("c", 3)));
        // Text with no placeholders is returned unchanged.
        assertEquals("other", FreemarkerUtils.translate("other", params()));

        // templates rendered at the same time on several threads each render their own text
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Boolean>> rendered = new ArrayList<>();
        // Submits 400 tasks to 4 threads, each with its own text, for example "t7 ${user}", which
        // must come back as "t7 张三" and not another task's output.
        for (int i = 0; i < 400; i++) {
            String text = "t" + i + " ${user}";
            rendered.add(pool.submit(() -> FreemarkerUtils.translate(text, params()).equals(text.replace("${user}", "张三"))));
        }
        // `get` waits for each task and rethrows any exception from it, so a failed render also
        // fails the test.
        for (Future<Boolean> each : rendered) {
            assertTrue(each.get());
        }
        pool.shutdown();
    }

    @Test
    void helperMethodsReceiveConvertedArguments() {
        String template = "${greet(user)}|${twice(5)}|${flag(true)}|${names(people)}|${describe(boss)}|${describe(info)}";
        assertEquals("hi 张三|10|yes|a+b|c@3|d@4", FreemarkerUtils.translate(template, params(), new Helper()));
    }

    @Test
    void brokenTemplatesFailAndMainRuns() throws Exception {
        // An unclosed `${user` must fail with ApplicationException, not return partial text.
        assertThrows(ApplicationException.class, () -> FreemarkerUtils.translate("${user", params()));
        // Runs main with no arguments and only requires that it does not throw.
        FreemarkerUtils.main(new String[0]);
    }

    @Test
    void exportWordWritesTheRenderedTemplate() throws Exception {
        StringWriter out = new StringWriter();
        WordUtils.exportWord(new ByteArrayInputStream("<w>${user}</w>".getBytes(StandardCharsets.UTF_8)), params(), out);
        assertEquals("<w>张三</w>", out.toString());

        out = new StringWriter();
        // The overload with a helper object lets the template call `greet`, as `translate` does.
        WordUtils.exportWord(new ByteArrayInputStream("<w>${greet(user)}</w>".getBytes(StandardCharsets.UTF_8)), params(), new Helper(), out);
        assertEquals("<w>hi 张三</w>", out.toString());
    }
}
