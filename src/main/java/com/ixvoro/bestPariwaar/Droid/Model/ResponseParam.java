/*
 * Plain mutable holder with no constructor or logic. One type carries fields for several kinds of
 * rows: a day with status and description; department names, directory type, two line numbers and
 * location; and an employee's check number, name, designation and department. Any field whose
 * setter was never called stays null.
 */
package com.ixvoro.bestPariwaar.Droid.Model;

/**
 * One row of a service answer as the lists and cards show it. line1 and line2 hold landline
 * numbers, 0 when there is none.
 */
public class ResponseParam {

    private String day, status, descrip;
    private String edeptname, mdeptname, phonedirtype;
    /**
     * Boxed Integer, so an unset line is null rather than 0, and unboxing getLine1() or getLine2()
     * into an int throws NullPointerException until a setter has run.
     */
    private Integer line1, line2;
    private String location, deptName;
    /**
     * checkno is a String, so it is kept exactly as received, with no numeric parsing.
     */
    private String checkno, name, desig, dept;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDescrip() {
        return descrip;
    }

    public void setDescrip(String descrip) {
        this.descrip = descrip;
    }

    public String getEdeptname() {
        return edeptname;
    }

    public void setEdeptname(String edeptname) {
        this.edeptname = edeptname;
    }

    public String getMdeptname() {
        return mdeptname;
    }

    public void setMdeptname(String mdeptname) {
        this.mdeptname = mdeptname;
    }

    public String getPhonedirtype() {
        return phonedirtype;
    }

    public void setPhonedirtype(String phonedirtype) {
        this.phonedirtype = phonedirtype;
    }

    public Integer getLine1() {
        return line1;
    }

    public void setLine1(Integer line1) {
        this.line1 = line1;
    }

    public Integer getLine2() {
        return line2;
    }

    public void setLine2(Integer line2) {
        this.line2 = line2;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getCheckno() {
        return checkno;
    }

    public void setCheckno(String checkno) {
        this.checkno = checkno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesig() {
        return desig;
    }

    public void setDesig(String desig) {
        this.desig = desig;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }
}
