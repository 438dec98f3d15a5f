// Stand-in for the smartTop address selector: a province of the region list.
package com.smarttop.library.bean;

public class Province {

    public String code;
    public String name;
}
