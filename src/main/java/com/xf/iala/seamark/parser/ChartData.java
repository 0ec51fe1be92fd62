/*
 * Gives read and write access to parsed chart content: the observer's position and heading, the
 * scene settings, the seamarks with lookup by id, and the obstacle bounds.
 */
package com.xf.iala.seamark.parser;

import com.mirazo.heading.PositionHeading;
import com.xf.iala.renderer.scene.GeoBounds;
import com.xf.iala.renderer.scene.SceneConfig;
import com.xf.iala.seamark.SeamarkMark;

import java.util.List;

public interface ChartData {

	PositionHeading getObserver();

	SceneConfig getScene();

	SeamarkMark findSeamarkById(int id);

	List<GeoBounds> getObstacles();

	void setScene(SceneConfig scene);

	List<SeamarkMark> getSeamarks();

	void setObserver(PositionHeading position);

}
