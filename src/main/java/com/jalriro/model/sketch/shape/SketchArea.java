package com.jalriro.model.sketch.shape;

import com.jalriro.model.sketch.SketchDeviceConfig;

import java.util.List;

import org.json.JSONObject;

/**
 * An area outline: a room without wall thickness or ceiling, stored as its walls alone. Only walls
 * are drawn; openings leave their edge empty.
 */
public class SketchArea extends SketchRoom {

    public SketchArea(SketchDeviceConfig deviceConfig, List<Wall> walls) {
        super(deviceConfig, 1, false, 0, walls);
    }

    /**
     * A missing "walls" array gives an empty area, which isValid rejects.
     */
    public SketchArea(SketchDeviceConfig deviceConfig, JSONObject object) {
        this(deviceConfig, createWalls(deviceConfig, object == null ? null : object.optJSONArray("walls")));
    }

    @Override
    public JSONObject serialize(SketchDeviceConfig deviceConfig) {
        JSONObject o = super.serialize(deviceConfig);
        o.remove("show_ceiling");
        o.remove("wall_height_multiple");
        return o;
    }
}
