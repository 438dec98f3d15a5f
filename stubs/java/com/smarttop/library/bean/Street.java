// Stand-in for the smartTop address selector: a street (town) of the region list.
package com.smarttop.library.bean;

public class Street {

    public String code;
    public String name;
}
