/*
 * Simulates a square grid of water points moved by several sinusoidal wave trains, shared through
 * one lazily created instance. Each update rebuilds every point's position from its rest spot
 * (heading) plus each train's horizontal and vertical displacement, then advances each train. It
 * then sets each point's velocity to the normalized sum of cross products of the triangles
 * touching it. The ready flag gates the wave step while trains or the grid are replaced.
 * minElevation records the lowest height of the last step.
 */
package com.xf.iala.wave;

import com.xf.iala.renderer.libgdx.util.Mover;
import com.xf.iala.renderer.libgdx.util.Vector2;
import com.xf.iala.renderer.libgdx.util.Vector3;

import java.util.ArrayList;
import java.util.List;

public class WaveField {

	private static WaveField instance;

	private float minElevation;
	private List<WaveTrain> trains;
	public Mover[][] grid;
	private Vector2 force;
	private float time;
	private Vector3 tmp1, tmp2;
	private boolean ready;
	private int size;

	/**
	 * Creates a square grid of the given size with the given number of random wave trains.
	 */
	private WaveField(int w, int h) {
		trains = new ArrayList<>();
		force = new Vector2();
		time = 0;
		tmp1 = new Vector3();
		tmp2 = new Vector3();
		ready = true;
		size = w;

		// h is the number of wave trains. Each train gets a median wavelength from 20 to 49 and a
		// wind angle from 0 to 359 degrees.
		for (int i = 0; i < h; i++) {
			WaveTrainConfig wc1 = new WaveTrainConfig();
			wc1.gravity = 10;
			wc1.medianWaveLength = 20 + (int)(Math.random() * 30);
			wc1.speed = 3;
			wc1.waveAmplitudeRatio = 0.8f;
			wc1.windAngle = (int)(Math.random() * 360);
			trains.add(new WaveTrain(wc1));
		}

		grid = new Mover[size][size];
		resetGrid();
	}

	/**
	 * The unnormalized cross product of (p2 - p1) and (p2 - p3) is added to all three corners, so
	 * larger triangles weigh more. tmp1 and tmp2 are shared scratch vectors.
	 */
	private void accumulateTriangle(Mover p1, Mover p2, Mover p3) {
		tmp1.set(p2.position);
		tmp1.sub(p1.position);
		tmp2.set(p2.position);
		tmp2.sub(p3.position);
		tmp1.crs(tmp2);
		p1.addVelocity(tmp1);
		p2.addVelocity(tmp1);
		p3.addVelocity(tmp1);
	}

	public static WaveField getInstance() {
		if (instance == null) {
			// The first call fixes an 80 by 80 grid with two trains.
			instance = new WaveField(80, 2);
		}
		return instance;
	}

	private void clearForces() {
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[0].length; y++) {
				grid[x][y].velocity.x = 0;
				grid[x][y].velocity.y = 0;
				grid[x][y].velocity.z = 0;
			}
		}
	}

	private void snapshotPositions(float dt) {
		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[0].length; y++) {
				// Resets each point to its rest spot, so displacements do not build up from step
				// to step.
				grid[x][y].position.x = grid[x][y].heading.x;
				grid[x][y].position.y = grid[x][y].heading.y;
				grid[x][y].position.z = 0;
			}
		}
	}

	private void stepGrid() {
		// sum the cross products of each triangle into its corner points
		clearForces();

		// Each cell is split into two triangles. The loops stop one short of the edge so x + 1 and
		// y + 1 stay in range.
		for (int x = 0; x < grid.length - 1; x++) {
			for (int y = 0; y < grid[0].length - 1; y++) {
				accumulateTriangle(grid[x][y], grid[x][y + 1], grid[x + 1][y]);
				accumulateTriangle(grid[x][y + 1], grid[x + 1][y + 1], grid[x + 1][y]);
			}
		}

		for (int x = 0; x < grid.length; x++) {
			for (int y = 0; y < grid[0].length; y++) {
				grid[x][y].normalizeVelocity();
			}
		}
	}

	private void updateWaves(float dt) {
		if (!ready) return;

		// calculate elevations from trains
		snapshotPositions(dt);
		minElevation = 0;
		for (WaveTrain train : trains) {
			for (int x = 0; x < grid.length; x++) {
				for (int y = 0; y < grid[0].length; y++) {
					// Phase combines time with the dot product of the train direction and the
					// point's rest spot. Cos of it shifts the point along the direction, and sin
					// of it sets the height.
					float o = (float) (train.getAngularFrequency() * time + train.getWavenumber() * train.getDirection()
						.dot(grid[x][y].heading));
					float displacement = (float) (train.getAmplitude() * Math.cos(o));
					force.setFrom(train.getDirection());
					// force is the normalized train direction scaled by the displacement, reused
					// for every point.
					force.nor().scl(displacement);
					grid[x][y].position.x += force.x;
					grid[x][y].position.y += force.y;
					grid[x][y].position.z += (float) (train.getAmplitude() * Math.sin(o));
					if (grid[x][y].position.z < minElevation) minElevation = grid[x][y].position.z;
				}
			}
			// A train advances only after it has moved all points, so every point in one step sees
			// the same amplitude.
			train.advance(dt);
		}
		time += dt;
	}

	public float getMinElevation() {
		return minElevation;
	}

	public boolean isReady() {
		return ready;
	}

	public void resetGrid() {
		ready = false;
		for (int x = 0; x < size; x++) {
			for (int y = 0; y < size; y++) {
				grid[x][y] = new Mover(new Vector3(x, y, 0));
			}
		}
		ready = true;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}

	/**
	 * Sets wave trains to something else
	 */
	public void setTrains(List<WaveTrainConfig> trains) {
		ready = false;
		this.trains.clear();
		for (WaveTrainConfig config : trains) {
			this.trains.add(new WaveTrain(config));
		}
		ready = true;
	}

	/**
	 * update the waves and the grid (water particles)
	 */
	public synchronized void update(float dt) {
		// The wave step must come first, because stepGrid reads the positions it rebuilds.
		updateWaves(dt);
		stepGrid();
	}
}
