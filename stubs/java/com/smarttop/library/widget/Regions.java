// Stand-in for the smartTop address selector: the small region list the selector offers (province > city > county).
package com.smarttop.library.widget;

final class Regions {

    private Regions() {
    }

    /** Each row: code, name. PROVINCES[i] has CITIES[i]; CITIES[i][j] has COUNTIES[i][j]. */
    static final String[][] PROVINCES = {
            {"440000", "广东省"},
            {"330000", "浙江省"},
            {"320000", "江苏省"},
    };

    static final String[][][] CITIES = {
            {{"440100", "广州市"}, {"440300", "深圳市"}},
            {{"330100", "杭州市"}, {"330200", "宁波市"}},
            {{"320100", "南京市"}, {"320500", "苏州市"}},
    };

    static final String[][][][] COUNTIES = {
            {
                    {{"440106", "天河区"}, {"440104", "越秀区"}},
                    {{"440305", "南山区"}, {"440304", "福田区"}},
            },
            {
                    {{"330106", "西湖区"}, {"330102", "上城区"}},
                    {{"330203", "海曙区"}, {"330205", "江北区"}},
            },
            {
                    {{"320102", "玄武区"}, {"320106", "鼓楼区"}},
                    {{"320508", "姑苏区"}, {"320506", "吴中区"}},
            },
    };
}
