package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.Point;
import com.taltavik.debug.Debug;
import com.taltavik.debug.GameError;
import com.taltavik.newgameproject.decoration.DecorationPolygonMoving;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Locale;

public class PolygonPath {

	/*
		left, right, top and bottom defines the bounding box of the polygon.
		This bounding box is a geometric property of the polygon.
	 */

	public float left, right, top, bottom;

	/*
		vertices define the shape of the polygon.
	 */

	public float[][] vertices;

	/*
		the speeds associated with each edge.
	*/

	public float[] speeds;

	/*
		current speed scale
	 */
	public float currentSpeedScale;

	/*
		Copy constructor
	 */

	public PolygonPath(PolygonPath polygonPath) {
		this.left = polygonPath.left;
		this.right = polygonPath.right;
		this.top = polygonPath.top;
		this.bottom = polygonPath.bottom;

		// Vertices, velocities and owner remain shared with the source. Only speeds gets its own
		// array, so editing one path's speeds leaves the other untouched.
		this.vertices = polygonPath.vertices; // reference is shared

		this.speeds = new float[polygonPath.speeds.length];
		for (int i = 0; i < this.speeds.length; i++)
			this.speeds[i] = polygonPath.speeds[i];

		this.currentNode = polygonPath.currentNode;
		this.nextNode = polygonPath.nextNode;
		this.startIndex = polygonPath.startIndex;
		this.endIndex = polygonPath.endIndex;

		this.direction = polygonPath.direction;

		this.looped = polygonPath.looped;
		this.rotate = polygonPath.rotate;

		this.initialVelocity = polygonPath.initialVelocity; // reference is shared
		this.lastVelocity = polygonPath.lastVelocity; // reference is shared

		this.pathOwner = polygonPath.pathOwner; // reference is shared

		this.currentSpeedScale = polygonPath.currentSpeedScale;

		this.reserved = polygonPath.reserved;

		this.accelerationFactor = polygonPath.accelerationFactor;

	}

	public int currentNode;
	public int nextNode;

	public int startIndex;
	public int endIndex;

	public int direction = 1;

	public boolean looped;
	public boolean rotate;

	public Point initialVelocity;
	public Point lastVelocity;

	// for reference
	public Entity pathOwner;

	/*
		reserved
	 */

	public float reserved;

	/*
		this is the acceleration factor of the object in this path.

		based on the following constant acceleration equations,

		v^2 = u^2 + 2 * a * s;

		v, u, a and s denotes final velocity, initial velocity, acceleration and distance respectively.

		Hence, acceleration = (v^2 - u^2) / (2s).

		However independent of the object we can set this the value of a:

		a = (pathSpeed ^2 - 0) / (2*s),

		then final velocity (v) or desired speed of the object will be dependent on that value of "a". 
	 */

	public float accelerationFactor;

	/*
		the name of this path
	 */

	public String pathName;

	/**
	 * Attributes look like "key=value;key=value", with speed given as "a,b,c". Returns null when
	 * no speed key is present.
	 */
	public static float[] parseSpeedAttribute(DictionaryKeyValue pathData) {

		String targetAttr = "speed";
		String attributeString = (String) pathData.get("attributes");
		String[] attributes = Utility.splitString(attributeString, ";");

		DictionaryKeyValue attrs = Utility.parseKeyValues(attributes, "=");

		String _speed = (String) attrs.get(targetAttr);

		if (_speed == null)
			return null;

		return Utility.parseFloats(Utility.splitString(_speed, ","));
	}

	/**
	 * Maps each consecutive vertex pair of the path to the edge joining them, matched in either
	 * orientation. If several edges match, the last one wins; unmatched slots stay 0.
	 */
	public static int[] buildEdgeIndexMap(int[] vertexIndices, float[][] edgeVertexIndices) {

		int[] indexMap = new int[edgeVertexIndices.length];

		// for each vertex
		for (int i = 0; i < vertexIndices.length - 1; i++) {

			for (int j = 0; j < edgeVertexIndices.length; j++) {

				if ((edgeVertexIndices[j][0] == vertexIndices[i] && edgeVertexIndices[j][1] == vertexIndices[i + 1]) || (edgeVertexIndices[j][1] == vertexIndices[i] && edgeVertexIndices[j][0] == vertexIndices[i + 1])) {

					indexMap[i] = j;
				}
			}

		}

		return indexMap;
	}

	/**
	 * Speeds in the attribute follow the order of the "edges" list and are reordered to path
	 * order. Without a speed attribute every edge gets speed 1.
	 */
	public static float[] buildSpeeds(DictionaryKeyValue pathData, int[] vertexIndices) {

		/*
			we have two arrays,
			*	vertexIndices
			* 	speeds

			the speed array holds the speed associated with each edge indicated by a tuple of vertex indices [ v1, v2 ];

			we must find a mapping between the edges and the vertices.
		 */

		float[][] edgeVertexIndices = Utility.parseFloatMatrix(Utility.splitString((String) pathData.get("edges"), "),("));

		int[] indexMap = buildEdgeIndexMap(vertexIndices, edgeVertexIndices);

		/*
			then we read the speed from the attribute array and complete the arrays
		 */


		float[] speeds = parseSpeedAttribute(pathData);

		float[] edgeSpeed = new float[indexMap.length];

		if (speeds != null) {
			for (int i = 0; i < edgeSpeed.length; i++) {
				edgeSpeed[i] = speeds[indexMap[i]];
			}

		}
		else
			for (int i = 0; i < edgeSpeed.length; i++) {
				edgeSpeed[i] = 1;
			}


		return edgeSpeed;
	}

	public boolean disposing = false;

	/**
	 * The disposing flag makes a call that arrives while dispose is running return at once,
	 * including one re-entering through _deallocateClass. The flag is cleared at the end so a
	 * later call runs again.
	 */
	public void dispose() {
		if (disposing)
			return;

		disposing = true;
		if (initialVelocity != null) {
			initialVelocity.unlock();
		}
		initialVelocity = null;

		if (lastVelocity != null) {
			lastVelocity.unlock();
		}
		lastVelocity = null;

		if (pathOwner != null) {
			pathOwner._deallocateClass();
		}
		pathOwner = null;
		disposing = false;
	}

	public PolygonPath(DictionaryKeyValue pathData, Entity pathOwner, String pathName) {

		this.pathName = pathName;

		float[] position = Utility.parseFloatArray((String) pathData.get("position"));

		// read the vertex indices from the pathData
		float[][] vertexData = Utility.parseFloatMatrix(Utility.splitString((String) pathData.get("vertices"), "),("));

		// read the edge data from the pathData
		float[][] edgeData = Utility.parseFloatMatrix(Utility.splitString((String) pathData.get("edges"), "),("));

		// read the attributes data
		String[] attributes = Utility.splitString((String) pathData.get("attributes"), ";");

		// key-value pairs of attributes
		DictionaryKeyValue attrs = Utility.parseKeyValues(attributes, "=");

		// build a mesh out of the vertexData and the edgeData
		DictionaryKeyValue convexHullAsMesh = Utility.convexHullMesh(vertexData, edgeData);

		// extract the vertices of the mesh
		float[][] meshVertices = (float[][]) convexHullAsMesh.get("verts");

		// extract the index information
		int[] meshIndices = (int[]) convexHullAsMesh.get("indices");

		/*
			set the bounding box
		 */

		float[] floatArray = Utility.parseFloatArray((String) pathData.get("bounds"));
		// Only an all-zero bounds array raises an alert. Construction still carries on either way.
		validateScale(floatArray);

		// Bounds are offsets from the path position. For example, position (100, 50) and bounds
		// (-10, -5, 20, 15) give left 90, bottom 45, right 120, top 65.
		left = position[0] + floatArray[0];
		bottom = position[1] + floatArray[1];
		right = position[0] + floatArray[2];
		top = position[1] + floatArray[3];


		// build the speeds
		this.speeds = buildSpeeds(pathData, meshIndices);

		/*
			attach the specified path owner
		 */

		this.pathOwner = pathOwner;

		/*
			offset the vertices by the path position
		*/

		for (int j = 0; j < meshVertices.length; j++) {
			// Vertices become world coordinates, with the third component offset as well.
			meshVertices[j][0] += position[0];
			meshVertices[j][1] += position[1];
			meshVertices[j][2] += position[2];
		}

		vertices = meshVertices;

		// enemies loop on the path only when their name marks them as path following
		if (pathOwner instanceof GameObject && ((GameObject) pathOwner).isEnemy) {

			// The name match ignores case. Any direction value of 0 or more maps to 1, and below 0
			// maps to -1.
			if (pathOwner.name.toUpperCase(Locale.ENGLISH).contains("pathFollowing".toUpperCase(Locale.ENGLISH))) {
				this.looped = true;

				if (pathOwner.attributes.containsKey("direction")) {
					this.direction = Float.parseFloat(((String) pathOwner.attributes.get("direction"))) >= 0 ? 1 : -1;
				}
			}

		}
		else if (pathOwner.attributes != null) {

			/*
				attributes of the pathOwner has specific keywords, if there are found the flag is set for this polygon path.
					for example: "isLooped" -> means this polygon path is continuous
			 */

			if (pathOwner.attributes.containsKey("isLooped")) {
				this.looped = true;
			}

			/*
				here we read the direction associated with the pathOwner.
			 */


			if (pathOwner.attributes.containsKey("direction")) {
				this.direction = Float.parseFloat(((String) pathOwner.attributes.get("direction"))) >= 0 ? 1 : -1;
			}

		}

		/*
			Sets if the path should be rotated or not
		 */

		if (attrs.containsKey("rotate")) {
			this.rotate = true;
		}


		/*
			here we identify the current node and the next node

		 */

		locateOnPath(pathOwner);

		// For this owner, which locateOnPath never snaps, a start at or before vertex 0 is forced
		// onto the edge from 0 to 1.
		if (pathOwner.ID == 309 && currentNode <= 0) {

			currentNode = 0;
			startIndex = 0;
			nextNode = 1;
			endIndex = 1;

		}


	}

	/**
	 * Turns the owner around on its current edge by swapping current and next. If both are already
	 * equal, current jumps to the last vertex instead.
	 */
	public Point reverseAndAdvance() {

		int nextNode = this.nextNode;

		direction = -direction;

		if (nextNode == this.currentNode) {

			this.currentNode = vertices.length - 1;
		}
		else {

			this.nextNode = this.currentNode;
			this.currentNode = nextNode;

		}

		nextNode = this.nextNode;
		int from = currentNode, to = nextNode;

		Point normalizedDirectionBetween = Utility.normalizedDirectionBetween(new Point(vertices[from][0], vertices[from][1]), new Point(vertices[to][0], vertices[to][1]));

		normalizedDirectionBetween.x *= speeds[Math.min(currentNode, nextNode)];
		normalizedDirectionBetween.y *= speeds[Math.min(currentNode, nextNode)];

		return normalizedDirectionBetween;
	}

	/**
	 * Same as reverseAndAdvance, except the given direction is stored instead of negating the old
	 * one.
	 */
	public Point advanceWithDirection(int direction) {

		int nextNode = this.nextNode;

		this.direction = direction;

		if (nextNode == this.currentNode) {

			this.currentNode = vertices.length - 1;
		}
		else {

			this.nextNode = this.currentNode;
			this.currentNode = nextNode;

		}

		nextNode = this.nextNode;
		int from = currentNode, to = nextNode;

		Point normalizedDirectionBetween = Utility.normalizedDirectionBetween(new Point(vertices[from][0], vertices[from][1]), new Point(vertices[to][0], vertices[to][1]));

		normalizedDirectionBetween.x *= speeds[Math.min(currentNode, nextNode)];
		normalizedDirectionBetween.y *= speeds[Math.min(currentNode, nextNode)];

		return normalizedDirectionBetween;
	}

	/**
	 * Any nonzero entry means the scale is acceptable.
	 */
	public final void validateScale(float[] floatArray) {

		for (int i = 0; i < floatArray.length; i++) {
			if (Math.abs(floatArray[i]) != 0) return;
		}

		PlatformService.showMessage("GAME ERROR", "Check scale of path (should not be zero): " + this.pathName);
		GameError.reportError("Check scale of path: " + this.pathName);

	}

	// debug drawing of the path edges, colored by their speed
	public void draw(PolygonSpriteBatch spriteBatch, Point cameraPosition) {

		if (Debug.collisionsAndPaths) {

			if (looped) {

				for (int i = 0; i < vertices.length; i++) {

					// The looped form also draws the closing edge from the last vertex back to
					// vertex 0, coloured by speeds[0]. The red and green values are 100 + 10 ×
					// speed, so speed 5 gives 150.
					Bitmap.drawLine(spriteBatch,
							vertices[i][0] - cameraPosition.x, vertices[i][1] - cameraPosition.y,
							vertices[(i + 1) % vertices.length][0] - cameraPosition.x, vertices[(i + 1) % vertices.length][1] - cameraPosition.y,
							3, (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), 0, 255);

				}

			}
			else {
				// An open path has no closing edge, so this loop stops one short.
				for (int i = 0; i < vertices.length - 1; i++) {

					Bitmap.drawLine(spriteBatch,
							vertices[i][0] - cameraPosition.x, vertices[i][1] - cameraPosition.y,
							vertices[(i + 1) % vertices.length][0] - cameraPosition.x, vertices[(i + 1) % vertices.length][1] - cameraPosition.y,
							3, (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), (int) (100 + 10 * speeds[Math.min(i, (i + 1) % vertices.length)]), 0, 255);

				}

			}
		}
	}

	/**
	 * Puts the owner on the start vertex and resets the indices before recomputing velocity, so
	 * the new heading points toward endIndex.
	 */
	public void snapToStart() {

		final Point pos = pathOwner.position;

		pos.x = vertices[startIndex][0];
		pos.y = vertices[startIndex][1];

		currentNode = startIndex;
		nextNode = endIndex;

		updateVelocity();

	}

	public void resetIndices() {

		currentNode = startIndex;
		nextNode = endIndex;

	}

	public void computeAcceleration(final float initialSpeed, final float finalSpeed) {

		float x1 = vertices[currentNode][0],
				y1 = vertices[currentNode][1],
				x2 = vertices[nextNode][0],
				y2 = vertices[nextNode][1];

		// Uses the length of the current edge as s.
		accelerationFactor = (finalSpeed * finalSpeed - initialSpeed * initialSpeed) / (2 * Utility.distance(x1, y1, x2, y2));

	}

	public void locateOnPath(Entity pathOwner) {

		// locateOnPath reads looped and direction, so the constructor sets both before calling it.
		// A neighbour outside the array wraps when looped, otherwise direction flips.
		currentNode = Utility.nearestVertexIndex(vertices, pathOwner.position);

		nextNode = currentNode + direction;

		if (nextNode < 0) {

			if (looped) {
				nextNode = vertices.length - 1;
			}
			else {

				direction = -direction;

				nextNode = currentNode + direction;
			}
		}

		if (nextNode >= vertices.length) {

			if (looped) {
				nextNode = (currentNode + direction) % vertices.length;
			}
			else {

				direction = -direction;
				nextNode = currentNode + direction;

			}

		}

		// Squared distances avoid a square root: the owner snaps onto the nearest vertex only
		// within 50 units (2500 squared).
		if (Utility.distanceSquared(vertices[currentNode][0], vertices[currentNode][1], pathOwner.position.x, pathOwner.position.y) < 50 * 50 && pathOwner.ID != 309) {

			if (pathOwner.ID == 3326) {
				((DecorationPolygonMoving) pathOwner).moveCollisionPoly(vertices[currentNode][0], vertices[currentNode][1]);
			}

			pathOwner.position.x = vertices[currentNode][0];
			pathOwner.position.y = vertices[currentNode][1];

		} else {

			// Too far from any vertex, the owner heads from vertex 0 toward the nearest vertex
			// instead.
			if (pathOwner.ID != 309) {

				nextNode = currentNode;
				currentNode = 0;
			}
		}

		startIndex = currentNode;
		endIndex = nextNode;


		pathOwner.velocity = Utility.normalizedDirectionBetween(pathOwner.position, new Point(vertices[nextNode][0], vertices[nextNode][1]));

		// Edge i joins vertex i and i + 1, so min(current, next) picks the edge's speed. Edges
		// touching vertex 0 use speeds[0] here.
		if (currentNode > 0 && nextNode > 0) {

			pathOwner.velocity.x *= speeds[Math.min(currentNode, nextNode)];
			pathOwner.velocity.y *= speeds[Math.min(currentNode, nextNode)];

		} else {

			pathOwner.velocity.x *= speeds[0];
			pathOwner.velocity.y *= speeds[0];

		}

		initialVelocity = new Point();

		initialVelocity.x = pathOwner.velocity.x;
		initialVelocity.y = pathOwner.velocity.y;

		lastVelocity = new Point();

		lastVelocity.x = initialVelocity.x;
		lastVelocity.y = initialVelocity.y;

		// The start is from rest, so a = v² / (2s). For example, speed 4 over a 100-unit edge
		// gives 16 / 200 = 0.08.
		computeAcceleration(0, speeds[Math.min(currentNode, nextNode)]);

	}

	public void updateVelocity() {

		pathOwner.velocity = Utility.normalizedDirectionBetween(pathOwner.position, new Point(vertices[nextNode][0], vertices[nextNode][1]));

		// Unlike locateOnPath, edges touching vertex 0 keep unit speed here rather than speeds[0].
		if (currentNode > 0 && nextNode > 0) {

			pathOwner.velocity.x *= speeds[Math.min(currentNode, nextNode)];
			pathOwner.velocity.y *= speeds[Math.min(currentNode, nextNode)];

		} else {

			pathOwner.velocity.x *= 1;
			pathOwner.velocity.y *= 1;

		}

	}

	public Point followPathWithScale(final Point position, final Point velocity, final float speed) {

		float x = position.x, y = position.y;
		float x1 = vertices[nextNode][0], y1 = vertices[nextNode][1];

		this.currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

		// Arrival means the owner is within one step of the next vertex, that is, speed × scale.
		// For example, speed 2 and scale 3 give 6 units, or 36 squared.
		if ((x - x1) * (x - x1) + (y - y1) * (y - y1) <= speed * speed * currentSpeedScale * currentSpeedScale) {

			// Snapping onto the vertex first keeps step overshoot from adding up along the path.
			position.x = vertices[nextNode][0];
			position.y = vertices[nextNode][1];

			advanceIndex();

			currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

			int from = currentNode, to = nextNode;

			Point normalizedDirection = Utility.normalizedDirection(vertices[from][0], vertices[from][1], vertices[to][0], vertices[to][1]);

			normalizedDirection.x *= currentSpeedScale;
			normalizedDirection.y *= currentSpeedScale;

			return normalizedDirection;
		}

		return velocity;

	}

	public Point followPathWithEvent(final Point position, final Point velocity, final float speed, final int pathBehaviorType) {

		float x = position.x, y = position.y;
		float x1 = vertices[nextNode][0], y1 = vertices[nextNode][1];

		this.currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

		if ((x - x1) * (x - x1) + (y - y1) * (y - y1) <= speed * speed * currentSpeedScale * currentSpeedScale) {

			position.x = vertices[nextNode][0];
			position.y = vertices[nextNode][1];

			if (advanceByMode(pathBehaviorType)) {

				currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

				Point normalizedDirection = Utility.normalizedDirectionBetween(new Point(vertices[currentNode][0], vertices[currentNode][1]), new Point(vertices[nextNode][0], vertices[nextNode][1]));

				normalizedDirection.x *= currentSpeedScale;
				normalizedDirection.y *= currentSpeedScale;

				return normalizedDirection;

			}

			else {
				// The caller's velocity object is zeroed in place rather than replaced.
				velocity.x = velocity.y = 0;
			}

		}

		return velocity;

	}

	/**
	 * In a looped path, Java's % keeps the sign, so a step below vertex 0 stays negative and is
	 * wrapped by hand. For example, with 4 vertices, next 3 and direction 1, next becomes 4 % 4 =
	 * 0, current becomes -1 and is set to 3, and the owner is told the path end was reached.
	 */
	public final void advanceIndex() {

		if (looped) {

			nextNode += direction;
			nextNode = nextNode % vertices.length;

			if (nextNode < 0) {

				nextNode = vertices.length - 1;

				pathOwner.onPathEndReached();

			}

			/*
				current Node is programmed to maintain a close relation with the nextNode index
			 */

			currentNode = (nextNode - direction) % vertices.length;

			if (currentNode < 0) {
				currentNode = vertices.length - 1;

				pathOwner.onPathEndReached();
			}

		} else {

			// On an open path, overshooting either end flips direction and swaps the indices. For
			// example, with 4 vertices, current 2 and next 3, next becomes 4, so direction becomes
			// -1, next becomes 2 and current ends as 3.
			nextNode += direction;

			if (nextNode >= vertices.length || nextNode < 0) {

				direction = -direction;

				int overshotNode = nextNode;
				nextNode = currentNode;
				currentNode = overshotNode;

				pathOwner.onPathEndReached();

			}

			currentNode = (nextNode - direction) % vertices.length;

		}

	}

	// 0: wrap around, 1: bounce back at the ends, 2: stop at the ends
	public final boolean advanceByMode(final int pathBehaviorType) {

		switch (pathBehaviorType) {

			case 0:

				nextNode += direction;
				nextNode = nextNode % vertices.length;

				if (nextNode < 0) {
					nextNode = vertices.length - 1;
					pathOwner.onPathEndReached();
				}

				currentNode = (nextNode - direction) % vertices.length;

				if (currentNode < 0) {
					currentNode = vertices.length - 1;
					pathOwner.onPathEndReached();
				}

				break;

			case 1:

				nextNode += direction;
				if (nextNode >= vertices.length || nextNode < 0) {

					direction = -direction;

					int overshotNode = nextNode;
					nextNode = currentNode;
					currentNode = overshotNode;

					pathOwner.onPathEndReached();

				}

				currentNode = (nextNode - direction) % vertices.length;

				break;

			case 2:

				nextNode += direction;
				currentNode = nextNode - direction;

				if (nextNode < 0) {
					nextNode = currentNode = 0;
					pathOwner.onPathEndReached();
					return false;
				}

				if (nextNode >= vertices.length) {
					nextNode = currentNode = vertices.length - 2;
					pathOwner.onPathEndReached();
					return false;
				}

				break;

		}

		return true;
	}

	public Point followPath(final Point position, final Point velocity, final float speed) {

		float x = position.x, y = position.y;
		float x1 = vertices[nextNode][0], y1 = vertices[nextNode][1];

		this.currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

		if ((x - x1) * (x - x1) + (y - y1) * (y - y1) <= speed * speed * currentSpeedScale * currentSpeedScale) {

			// Unlike the other followers, the position is not snapped here. The heading is taken
			// from the current position toward the new next vertex.
			advanceIndex();

			currentSpeedScale = speeds[Math.min(currentNode, nextNode)];

			Point normalizedDirectionBetween = Utility.normalizedDirectionBetween(position, new Point(vertices[nextNode][0], vertices[nextNode][1]));
			normalizedDirectionBetween.x *= currentSpeedScale;
			normalizedDirectionBetween.y *= currentSpeedScale;

			return normalizedDirectionBetween;
		}

		return velocity;
	}

}
