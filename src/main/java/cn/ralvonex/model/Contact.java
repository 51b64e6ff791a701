/*
 * Contact entry holding an id, dates, a linked UserAccount and a display name, all set through
 * setters. compareTo orders contacts by name and can also compare a contact's name with a
 * UserAccount's user name.
 */
package cn.ralvonex.model;

import java.util.Date;

/**
 * 联系人实体
 */
public final class Contact extends BaseEntity {
    private int id;
    private Date createDate;
    private Date updateDate;
    private UserAccount account;
    private String name;

    /**
     * 获取用户账户{@link UserAccount}
     * 
     * @return 账户信息
     */
    public UserAccount getAccount() {
        return account;
    }

    /**
     * 设置联系人ID
     * 
     * @param i
     *            联系人ID
     */
    public void setId(int i) {
        id = i;
    }

    /**
     * 设置联系人账户
     * 
     * @param a
     *            UserAccount
     */
    public void setAccount(UserAccount a) {
        account = a;
    }

    /**
     * 设置用户名
     * 
     * @param n
     *            用户名
     */
    public void setName(String n) {
        name = n;
    }

    /**
     * 设置创建日期
     * 
     * @param cd
     *            创建日期
     */
    public void setCreateDate(Date cd) {
        createDate = cd;
    }

    /**
     * 获取用户名
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * 设置更新日期
     * 
     * @param ud
     *            更新日期
     */
    public void setUpdateDate(Date ud) {
        updateDate = ud;
    }

    @Override
    public int compareTo(Object obj) {
        // The same reference gives 0. Another Contact or a UserAccount is compared with
        // String.compareTo on the names, e.g. "amy" against "bob" is negative, and any other type
        // gives -1. The names on both sides must be non-null.
        if (this == obj) {
            return 0;
        } else if (obj instanceof Contact) {
            Contact param = (Contact) obj;
            return this.name.compareTo(param.name);
        } else if (obj instanceof UserAccount) {
            UserAccount param = (UserAccount) obj;
            return this.name.compareTo(param.getUserName());
        } else {
            return -1;
        }
    }
}
