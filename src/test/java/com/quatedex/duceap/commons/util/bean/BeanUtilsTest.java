/*
 * Exercises BeanUtils: whole-bean and list copies, copies limited to listed properties or skipping
 * them, a per-property converter, nested property type lookups, method parameter names and string
 * trimming. It also covers encrypting and decrypting copies, bean-to-map and map-to-bean
 * conversion, and the text-serialization and deep-clone round trips. User, Address and their
 * nesting serve as fixtures throughout.
 */
package com.quatedex.duceap.commons.util.bean;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatedex.duceap.commons.util.exceptions.BeanCopyException;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BeanUtilsTest {

    /**
     * Fixture beans implement Serializable for the stream and deep-clone round trips.
     */
    public static class Address implements Serializable {
        private String city;

        public String getCity() { return city; }
        public void setCity(String city) { this.city = city; }
    }

    public static class User implements Serializable {
        private String userName;
        private String password;
        private Integer age;
        private Long count;
        private Date birthday;
        private BigDecimal amount;
        private Address address;

        public String getUserName() { return userName; }
        public void setUserName(String userName) { this.userName = userName; }
        public String getPassword() { return password; }
        public void setPassword(String password) { this.password = password; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
        public Long getCount() { return count; }
        public void setCount(Long count) { this.count = count; }
        public Date getBirthday() { return birthday; }
        public void setBirthday(Date birthday) { this.birthday = birthday; }
        public BigDecimal getAmount() { return amount; }
        public void setAmount(BigDecimal amount) { this.amount = amount; }
        public Address getAddress() { return address; }
        public void setAddress(Address address) { this.address = address; }

        /**
         * Empty method whose parameter names getParameterNames is expected to report.
         */
        public void rename(String newName, int times) {
        }
    }

    /**
     * Adds nothing and inherits getCity, so the nested getter is declared on the superclass.
     */
    public static class HomeAddress extends Address {
    }

    public static class Customer {
        private HomeAddress home;

        public HomeAddress getHome() { return home; }
        public void setHome(HomeAddress home) { this.home = home; }
    }

    /**
     * Builds a populated User with a nested Address; count stays null.
     */
    static User user(String name) {
        User user = new User();
        user.setUserName(name);
        user.setPassword("secret");
        user.setAge(30);
        user.setBirthday(new Date(0));
        user.setAmount(new BigDecimal("1.50"));
        user.setAddress(new Address());
        user.getAddress().setCity("杭州");
        return user;
    }

    @Test
    void copyPropertiesCopiesValuesAndNullsAsNull() throws Exception {
        // Copies into a new instance of the given class; BigDecimal and Date values carry over
        // unchanged.
        User copy = BeanUtils.copyProperties(User.class, user("张三"));
        assertEquals("张三", copy.getUserName());
        assertEquals(new BigDecimal("1.50"), copy.getAmount());
        assertEquals(new Date(0), copy.getBirthday());

        User target = user("李四");
        target.setCount(5L);
        // Copying from a blank User overwrites every property with null, including count, which
        // was 5.
        BeanUtils.copyProperties(target, new User());
        assertNull(target.getBirthday());
        assertNull(target.getAmount());
        assertNull(target.getAge());
        assertNull(target.getCount());

        List<User> copies = BeanUtils.copyProperties(User.class, Arrays.asList(user("a"), user("b")));
        assertEquals("b", copies.get(1).getUserName());

        // The text "41" is converted to the Integer property type.
        BeanUtils.copyProperty(target, "age", "41");
        assertEquals(Integer.valueOf(41), target.getAge());
        // empty text converts to null, not 0 or an error
        BeanUtils.copyProperty(target, "age", "");
        BeanUtils.copyProperty(target, "birthday", "");
        BeanUtils.copyProperty(target, "amount", "");
        assertNull(target.getAge());
        assertNull(target.getBirthday());
        assertNull(target.getAmount());
    }

    @Test
    void copyAssignedAndIgnoredProperties() throws Exception {
        User target = new User();
        target.setAddress(new Address());
        // Only the listed paths are copied. A nested path needs a non-null target bean, so the
        // second call, whose target Address is null, throws BeanCopyException.
        BeanUtils.copyAssignProperties(target, user("张三"), Arrays.asList("userName", "address.city"));
        assertEquals("张三", target.getUserName());
        assertEquals("杭州", target.getAddress().getCity());
        assertNull(target.getPassword());
        assertThrows(BeanCopyException.class,
                () -> BeanUtils.copyAssignProperties(new User(), user("a"), Arrays.asList("address.city")));

        User fresh = new User();
        // The lenient variant skips the unknown "missing" path and builds the null Address so that
        // address.city can be set.
        BeanUtils.copyAssignPropertiesIgnoreException(fresh, user("王五"), Arrays.asList("userName", "missing", "address.city"));
        assertEquals("王五", fresh.getUserName());
        assertEquals("杭州", fresh.getAddress().getCity());
        // the null nested bean is built as its property's type, whose getter a superclass declares
        Customer source = new Customer();
        source.setHome(new HomeAddress());
        source.getHome().setCity("苏州");
        Customer customer = new Customer();
        BeanUtils.copyAssignPropertiesIgnoreException(customer, source, Arrays.asList("home.city"));
        assertEquals("苏州", customer.getHome().getCity());

        User ignored = new User();
        // Every property except the listed ones is copied.
        BeanUtils.copyIgnoreProperties(ignored, user("赵六"), Arrays.asList("password", "address"));
        assertEquals("赵六", ignored.getUserName());
        assertNull(ignored.getPassword());
        assertNull(ignored.getAddress());
    }

    @Test
    void convertorAndNestedPropertyLookups() throws Exception {
        User target = new User();
        // The converter receives each property's name and value and returns the value to set; only
        // userName gets "!" appended.
        BeanUtils.copyProperties(target, user("张三"), (name, value) -> "userName".equals(name) ? value + "!" : value);
        assertEquals("张三!", target.getUserName());
        assertEquals(Integer.valueOf(30), target.getAge());

        // An unknown nested property reports Object rather than failing.
        assertEquals(String.class, BeanUtils.getNestedPropertyType(User.class, "address.city"));
        assertEquals(Object.class, BeanUtils.getNestedPropertyType(User.class, "address.street"));
        assertEquals("city", BeanUtils.getNestedPropertyDescriptor(User.class, "address.city").getName());
        assertEquals(Address.class, BeanUtils.getNestedPropertyDescriptor(User.class, "address").getPropertyType());

        assertArrayEquals(new String[]{"newName", "times"},
                BeanUtils.getParameterNames(User.class, "rename", String.class, int.class));

        User padded = user(" 张三 ");
        padded.setPassword(" x ");
        // Trims every String field except the named ones, so userName is trimmed while password
        // keeps its spaces.
        BeanUtils.trimStrFields(padded, "password");
        assertEquals("张三", padded.getUserName());
        assertEquals(" x ", padded.getPassword());
    }

    @Test
    void encryptingCopyAndDecryptingCopyRoundTrip() throws Exception {
        User source = user("张三");
        source.setPassword("密码123");

        User encrypted = new User();
        // Per the test, copyDecryptProperties changes password and copies other fields as they
        // are; copyEncryptProperties then restores the plain text.
        BeanUtils.copyDecryptProperties(encrypted, source, "password");
        assertNotEquals("密码123", encrypted.getPassword());
        assertEquals("张三", encrypted.getUserName());

        User decrypted = new User();
        BeanUtils.copyEncryptProperties(decrypted, encrypted, "password");
        assertEquals("密码123", decrypted.getPassword());
        assertEquals("张三", decrypted.getUserName());
        assertEquals(Integer.valueOf(30), decrypted.getAge());
    }

    @Test
    void beanMapConversionAndSerialization() throws Exception {
        User source = user("张三");
        source.setPassword(null);
        // With these flags, keys come out in underscore form (user_name) and the null password is
        // left out.
        Map<String, Object> map = BeanUtils.beanToMap(source, true, true);
        assertEquals("张三", map.get("user_name"));
        assertFalse(map.containsKey("password"));
        // The key editor renames every key, here to upper case; age stays an Integer.
        Map<String, Object> edited = BeanUtils.beanToMap(source, new LinkedHashMap<>(), false, key -> key.toUpperCase());
        assertEquals(30, edited.get("AGE"));

        Map<String, Object> values = new HashMap<>();
        values.put("userName", "李四");
        values.put("age", "20");
        // The text "20" is converted to Integer 20.
        assertEquals(Integer.valueOf(20), BeanUtils.mapToBean(values, User.class, false).getAge());
        values.put("USERNAME", "王五");
        values.remove("userName");
        // Key matching ignores case, so "USERNAME" fills userName.
        assertEquals("王五", BeanUtils.mapToBeanIgnoreCase(values, User.class, false).getUserName());
        Map<String, Object> underline = new HashMap<>();
        underline.put("user_name", "赵六");
        // The underscore flag maps user_name onto userName.
        assertEquals("赵六", BeanUtils.fillBeanWithMap(underline, new User(), true, false).getUserName());

        // The text round trip keeps the nested Address.
        String text = BeanUtils.objectToStream(source);
        User restored = (User) BeanUtils.streamToObject(text);
        assertEquals("张三", restored.getUserName());
        assertEquals("杭州", restored.getAddress().getCity());

        User clone = (User) BeanUtils.deepClone(source);
        // The clone's Address is a distinct object with the same city.
        assertNotSame(source.getAddress(), clone.getAddress());
        assertEquals("杭州", clone.getAddress().getCity());
    }
}
