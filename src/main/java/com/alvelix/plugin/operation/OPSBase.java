package com.alvelix.plugin.operation;

import com.alvelix.plugin.utility.ParseUtils;

import org.json.JSONObject;

/**
 * One node strategy of the operation config (an entry of OPRATE/OPGUIDE/OPVIDEO/OPNGS):
 * {"NODE", "GLPART"?, "ID" (strategy id), "MAXTIME"? (show limit, 10000 when absent)}.
 */
public class OPSBase {
  public enum OPSTYPE { OPS_RATE, OPS_GUIDE, OPS_VIDEO, OPS_NGS }

  public OPSTYPE OPS_TYPE;
  public int INDEX;
  public String NODE = "";
  public String GLPART;
  public int GLPART_INDEX = -1;
  public int maxTimes;
  public int showTimes;
  private String strategyID = "";

  public void initModel(OPSTYPE type, int index, JSONObject nodeConfig) throws Exception {
    OPS_TYPE = type;
    INDEX = index;
    NODE = nodeConfig.getString("NODE");
    GLPART = nodeConfig.optString("GLPART", null);
    strategyID = nodeConfig.optString("ID", "");
    maxTimes = ParseUtils.parseInt(nodeConfig.optString("MAXTIME"), 10000);
  }

  public void hit() {
    showTimes++;
  }

  /**
   * The strategy id while the node may still show, else null.
   */
  public String getStrategyID() {
    return showTimes < maxTimes ? strategyID : null;
  }
}
