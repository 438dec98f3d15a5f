// Stand-in for the smartTop address selector: a city of the region list.
package com.smarttop.library.bean;

public class City {

    public String code;
    public String name;
}
