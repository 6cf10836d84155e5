// Stand-in for EasingInterpolator 1.0.0 com.daasuu.ei.Ease (needed by ShineButton 0.1.7).
package com.daasuu.ei;

public enum Ease {
    QUART_OUT
}
