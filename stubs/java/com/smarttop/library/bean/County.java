// Stand-in for the smartTop address selector: a county or district of the region list.
package com.smarttop.library.bean;

public class County {

    public String code;
    public String name;
}
