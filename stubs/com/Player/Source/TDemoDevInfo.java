// Stand-in for the camera platform SDK (not served): a demo device of the platform.
package com.Player.Source;

import java.io.Serializable;

public class TDemoDevInfo implements Serializable {
}
