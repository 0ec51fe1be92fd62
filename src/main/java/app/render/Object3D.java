/*
 * Holds one triangle mesh together with its placement, and prepares it for drawing each frame. The
 * addTriangle and addPolygon calls all lead to addVertexPolygonFull, which reuses or creates
 * points and fills the MeshData and VertexArrays arrays. The build methods then set the mesh
 * centre, append eight bounding-box corner points and create the polygon list that marks the
 * object as built. Each frame, getWorldMatrix or renderWithCulling builds the object-to-world
 * matrix, including the transforms of every object in `children`. renderWithCulling tests the box
 * against the view before queuing polygons with sort keys, and updateRenderData picks the nearest
 * lights. Scratch matrices are static and shared, and threads other than the render thread get
 * their own set.
 */
package app.render;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class Object3D implements Serializable {
	/**
	 * Stands in for the world's light state in updateRenderData when lightingOn is false.
	 */
	private static final ObjectState defaultState = new ObjectState(0);
	/**
	 * initMeshData reads and increments this, so objects get uniqueId 0, 1, 2 and so on, and
	 * default names object0, object1 and so on.
	 */
	private static int objectCount = 0;
	static int nextId = 0;
	/**
	 * Reused list for updateRenderData. It is cleared on each call and holds references to rows of
	 * sortScratch, not copies.
	 */
	private static ArrayList<float[]> sortBuffers = new ArrayList<>();
	/**
	 * Each row holds a light's distance and its index as a float. The array grows when a light
	 * state has more lights than rows.
	 */
	private static float[][] sortScratch = new float[8][2];

	/**
	 * Six scratch matrices for the render thread, created lazily by getMatrixScratch.
	 */
	private static transient Matrix4[] matrixCache = null;
	/**
	 * Scratch matrix sets for other threads, keyed by thread id and guarded by the class lock.
	 */
	private static transient HashMap<Long, Matrix4[]> matrixCacheByThread = null;
	/**
	 * tmpPoint receives the world-space centre in updateRenderData. tmpPointA is the matrix
	 * scratch for getCenterInto, and tmpPointB is the matrix scratch for transformBounds.
	 */
	private static Vector3 tmpPoint = new Vector3();
	private static Matrix4 tmpPointA = new Matrix4();
	private static Matrix4 tmpPointB = new Matrix4();
	/**
	 * Holds the scaled, transposed camera matrix when renderWithCulling uses the local matrix.
	 * Every object shares it.
	 */
	private static Matrix4 cachedMatrix = null;
	private static transient float[] floatScratch = null;
	private static transient float[] floatScratch2 = null;

	RenderWorld world;
	boolean selectable;
	MeshEffect texturePending;
	/**
	 * While true, getWorldMatrix returns the cached savedTransform instead of recomputing it, and
	 * renderWithCulling uses that path when useLocalMatrix is off.
	 */
	boolean transformDirty;
	/**
	 * Holds one texture id per polygon slot. After updateTextureSets finds a single texture set,
	 * it holds one entry shared by all polygons.
	 */
	int[] textureIndices;
	/**
	 * One row per extra texture stage (Limits.maxTextureStages - 1 rows), with one texture id per
	 * polygon. A value of -1 means the stage is unused for that polygon.
	 */
	int[][] uvSets;
	/**
	 * Uniform scale that scale() accumulates into the transform. getWorldMatrix and
	 * renderWithCulling reapply it when useLocalMatrix replaces the rotation.
	 */
	private float globalScale;
	/**
	 * Same layout as uvSets, holding the texture mode per stage and polygon.
	 */
	int[][] uvSetsTwo;
	/**
	 * When true, the rotation comes from the camera matrix scaled by globalScale instead of from
	 * transform.
	 */
	private boolean useLocalMatrix;
	private Sentinel renderHook;
	/**
	 * Objects whose transforms are multiplied in after this object's own, up to Limits.maxParents
	 * of them. setParent fills it.
	 */
	Object3D[] children;
	int renderOrder;
	/**
	 * Mesh centre in object space, set by updatePositionFromMesh. It is used as the point for
	 * light distances and for the depth sort key.
	 */
	float posX;
	float posY;
	float posZ;
	/**
	 * Set once setBounds has appended box corners. renderWithCulling tests the frustum only while
	 * it is true.
	 */
	boolean lightingEnabled;
	boolean pickable;
	boolean visibleFlag;
	/**
	 * Lowest and highest point index used by any non-degenerate polygon, tracked in
	 * addVertexPolygonFull.
	 */
	private int minIndex;
	private int maxIndex;
	/**
	 * Pivot point. The transform rotates about it, and it defaults to the mesh centre.
	 */
	float transX;
	float transY;
	boolean renderOrderSet;
	float transZ;
	transient RenderState renderParent;
	boolean boundsKnown;
	private int colorR;
	boolean shown;
	private int colorG;
	/**
	 * When false, updateRenderData uses defaultState and collects no lights.
	 */
	boolean lightingOn;
	private int colorB;
	/**
	 * Set from the bits of setCullMode.
	 */
	boolean cullBack;
	boolean cullFront;
	boolean renderCulled;
	boolean indexed;
	VertexArrays vertexData;
	MeshData meshData;
	boolean sortFlag;
	int id;
	float weight;
	int uniqueId;
	String name;
	int maxDepth;
	boolean hasTexture;
	boolean locked;
	private boolean ignoreParent;
	private int transparency = -1;
	private int transparencyMode;
	private float sortOffset;
	int childCount;
	boolean active;
	/**
	 * Polygon list. buildInternal creates it, and while it exists the object counts as built, so
	 * later buildInternal calls return at once.
	 */
	transient ArrayList<Polygon> listeners;
	/**
	 * Set by buildInternal. It lets updateRenderData request rebuilds and lets updateTextureSets
	 * skip its compaction step.
	 */
	boolean renderable;
	boolean rebuildFlag;
	boolean buildFlag;
	boolean forceFlag;
	int lastBuildIndex;
	boolean buildAllowed;
	/**
	 * One row per light slot, holding attenuation, view-space direction (three values) and red,
	 * green and blue scaled to 0..1.
	 */
	transient float[][] vertexScratch;
	boolean preparedFlag;
	transient BufferData bufferData;
	boolean compiledFlag;
	/**
	 * When set, renderWithCulling takes its polygons from this object's list. A rebuild of this
	 * object also flags it.
	 */
	Object3D parent;
	/**
	 * Copy of the object-to-world matrix from the last renderWithCulling, taken before the camera
	 * transform is applied.
	 */
	Matrix4 worldMatrix;
	ArrayList<?> extraList;
	boolean extraFlag;
	private int[] extraIndices;
	private int extraCount;
	private int extraIndex;
	/**
	 * Rotation and scale part of the placement. scale() multiplies into it.
	 */
	private Matrix4 transform;
	/**
	 * Translation. Row 3 holds the offset that is added after rotating about the pivot.
	 */
	private Matrix4 translation;
	/**
	 * Only its row 3 is read, as an extra offset added to both the pivot shift and the final
	 * translation.
	 */
	private Matrix4 rotation;
	/**
	 * Replaced by the view's back matrix on every renderWithCulling call, and read by
	 * getWorldMatrix in local-matrix mode.
	 */
	private Matrix4 cameraMatrix;
	private Matrix4 cullMatrix;
	private Matrix4 auxMatrix;
	/**
	 * When set, addVertexPolygonFull stops searching for existing points and uses caller-supplied
	 * ids or new points.
	 */
	private boolean markedDirty;
	/**
	 * World matrix cached while transformDirty. pendingTransform is a matrix object the next
	 * recompute writes into.
	 */
	private Matrix4 savedTransform;
	private Matrix4 savedTranslation;
	private Matrix4 pendingTransform;
	private Matrix4 pendingTranslation;
	private boolean lodEnabled;
	private float lodDistance;
	private transient PolygonView polygonView;
	private int reservedMode;
	private Object tag;
	boolean reservedFlag;
	boolean buildingFlag;
	boolean childrenSorted;
	boolean enabledFlag;
	boolean singleTextureSet;
	private Color2 colorValue;
	private transient HashSet<Integer> idSet;
	/**
	 * Maximum number of lights written per object, matching the eight rows of vertexScratch.
	 */
	private int maxSortCount;
	Matrix4 secondaryMatrix;
	/**
	 * While true, updatePositionFromMesh leaves the pivot alone and only moves the stored centre.
	 */
	boolean translationPending;
	transient ExtraData extraData;
	private transient Vector3 vecScratchA;
	private transient Vector3 vecScratchB;
	private transient Vector3 vecScratchC;
	private transient CacheData cacheData;
	private transient float[] floatArrayScratch;
	private Color2 extraColor;

	/**
	 * size is the polygon capacity. A value of 0 or -1 gives a one-slot MeshData with no
	 * VertexArrays or texture arrays.
	 */
	public Object3D(final int size) {
		this.id = 0;
		this.weight = 0.0F;
		this.uniqueId = 0;
		this.name = "";
		this.maxDepth = 0;
		this.hasTexture = false;
		this.childCount = 0;
		this.active = true;
		this.listeners = null;
		this.renderable = false;
		this.rebuildFlag = false;
		this.buildFlag = true;
		this.forceFlag = false;
		this.lastBuildIndex = -1;
		this.buildAllowed = true;
		this.vertexScratch = null;
		this.preparedFlag = false;
		this.bufferData = null;
		this.compiledFlag = false;
		this.parent = null;
		this.worldMatrix = new Matrix4();
		this.extraList = null;
		this.extraFlag = false;
		this.extraIndices = null;
		this.extraCount = 0;
		this.extraIndex = -1;
		this.transform = new Matrix4();
		this.translation = new Matrix4();
		this.rotation = new Matrix4();
		this.cameraMatrix = new Matrix4();
		this.cullMatrix = new Matrix4();
		this.auxMatrix = new Matrix4();
		this.markedDirty = false;
		this.savedTransform = null;
		this.savedTranslation = null;
		this.pendingTransform = null;
		this.pendingTranslation = null;
		this.lodEnabled = false;
		this.lodDistance = -1.0F;
		this.polygonView = null;
		this.reservedMode = 0;
		this.tag = null;
		this.reservedFlag = false;
		this.buildingFlag = false;
		this.childrenSorted = false;
		this.enabledFlag = true;
		this.singleTextureSet = false;
		this.colorValue = new Color2();
		this.idSet = null;
		this.maxSortCount = 8;
		this.secondaryMatrix = null;
		this.translationPending = false;
		this.extraData = null;
		this.vecScratchA = null;
		this.vecScratchB = null;
		this.vecScratchC = null;
		this.cacheData = null;
		this.floatArrayScratch = null;
		this.extraColor = null;
		this.initMeshData(size);
	}

	/**
	 * Capacity is the source's polygon slot count plus 8. Contents are copied only when the source
	 * has texture indices.
	 */
	public Object3D(final Object3D in, final boolean useSameMesh) {
		int size = 0;
		this.id = 0;
		this.weight = 0.0F;
		this.uniqueId = 0;
		this.name = "";
		this.maxDepth = 0;
		this.hasTexture = false;
		this.childCount = 0;
		this.active = true;
		this.listeners = null;
		this.renderable = false;
		this.rebuildFlag = false;
		this.buildFlag = true;
		this.forceFlag = false;
		this.lastBuildIndex = -1;
		this.buildAllowed = true;
		this.vertexScratch = null;
		this.preparedFlag = false;
		this.bufferData = null;
		this.compiledFlag = false;
		this.parent = null;
		this.worldMatrix = new Matrix4();
		this.extraList = null;
		this.extraFlag = false;
		this.extraIndices = null;
		this.extraCount = 0;
		this.extraIndex = -1;
		this.transform = new Matrix4();
		this.translation = new Matrix4();
		this.rotation = new Matrix4();
		this.cameraMatrix = new Matrix4();
		this.cullMatrix = new Matrix4();
		this.auxMatrix = new Matrix4();
		this.markedDirty = false;
		this.savedTransform = null;
		this.savedTranslation = null;
		this.pendingTransform = null;
		this.pendingTranslation = null;
		this.lodEnabled = false;
		this.lodDistance = -1.0F;
		this.polygonView = null;
		this.reservedMode = 0;
		this.tag = null;
		this.reservedFlag = false;
		this.buildingFlag = false;
		this.childrenSorted = false;
		this.enabledFlag = true;
		this.singleTextureSet = false;
		this.colorValue = new Color2();
		this.idSet = null;
		this.maxSortCount = 8;
		this.secondaryMatrix = null;
		this.translationPending = false;
		this.extraData = null;
		this.vecScratchA = null;
		this.vecScratchB = null;
		this.vecScratchC = null;
		this.cacheData = null;
		this.floatArrayScratch = null;
		this.extraColor = null;

		if (in != null && in.textureIndices != null) {
			size = in.textureIndices.length;
		}

		// Example: a source with 100 slots gives initMeshData(108), a vertex capacity of 332, and
		// room to add 8 more polygons after the copy.
		this.initMeshData(size + 8);
		if (size != 0) {
			this.copyFrom(in, useSameMesh);
		}
	}

	/**
	 * Returns an empty placeholder whose MeshData has capacity 1 and no VertexArrays.
	 */
	public static Object3D create() {
		return new Object3D(0);
	}

	/**
	 * Writes the mesh centre, moved into world space, into target, using tmpPointB as the matrix
	 * scratch.
	 */
	private void transformBounds(final Vector3 target) {
		transformPoint(this.posX, this.posY, this.posZ, target, null, tmpPointB);
	}

	// Threads other than the render thread get their own scratch matrices.
	private Matrix4 getMatrixScratch(int scratchIndex) {
		// Indices 0 to 5 are in use: 0 and 1 by getWorldMatrix, 2 by applyChildTransforms, 3 to 5
		// by applyProjection. Nested calls never share an index. When RenderWorld.renderThread is null,
		// every thread uses the single static array.
		if (RenderWorld.renderThread != null && Thread.currentThread() != RenderWorld.renderThread) {
			// A single lock covers the map for every non-render thread. Once three threads have
			// sets, the next new thread clears the map first, and threads whose sets were cleared
			// get fresh ones on their next call.
			synchronized (Object3D.class) {
				if (matrixCacheByThread == null) {
					Logger.info("Creating new matrix cache!");
					matrixCacheByThread = new HashMap<>();
				}
				Long threadId = Thread.currentThread().getId();
				Matrix4[] threadCache = matrixCacheByThread.get(threadId);
				if (threadCache == null) {
					if (matrixCacheByThread.size() > 2) {
						Logger.info("Clearing matrix cache!");
						matrixCacheByThread.clear();
					}
					threadCache = new Matrix4[] { new Matrix4(), new Matrix4(), new Matrix4(), new Matrix4(),
							new Matrix4(), new Matrix4() };
					matrixCacheByThread.put(threadId, threadCache);
				}
				return threadCache[scratchIndex];
			}
		}

		// The render thread, or any thread while no render thread is set, uses this unlocked
		// static array.
		Matrix4[] mArray;
		if (matrixCache == null) {
			mArray = new Matrix4[6];
			mArray[0] = new Matrix4();
			mArray[1] = new Matrix4();
			mArray[2] = new Matrix4();
			mArray[3] = new Matrix4();
			mArray[4] = new Matrix4();
			mArray[5] = new Matrix4();
			matrixCache = mArray;
		}

		return matrixCache[scratchIndex];
	}

	private void initMeshData(final int textures) {
		if (textures != -1 && textures != 0) {
			// Each polygon needs three vertices, plus 8 spare. Example: 10 polygons give a vertex
			// capacity of 38 and a textureIndices array of 10 entries.
			int vertexCapacity = textures * 3 + 8;
			this.meshData = new MeshData(vertexCapacity);
			this.vertexData = new VertexArrays(vertexCapacity, meshData);
			this.textureIndices = new int[textures];
		} else {
			this.meshData = new MeshData(1);
		}

		// Resets the placement and counters for every size. The block guarded by textures != 0
		// below also runs for -1.
		this.children = new Object3D[Limits.maxParents];
		this.childCount = 0;
		this.visibleFlag = false;
		this.transform.setIdentity();
		this.translation.setIdentity();
		this.rotation.setIdentity();
		this.transX = 0.0F;
		this.transY = 0.0F;
		this.transZ = 0.0F;
		this.posX = 0.0F;
		this.posY = 0.0F;
		this.posZ = 0.0F;
		this.uniqueId = objectCount++;
		this.name = "object" + this.uniqueId;
		this.meshData.polygonCount = 0;
		this.cullBack = false;
		this.cullFront = false;
		this.useLocalMatrix = false;
		this.pickable = false;
		this.lightingOn = true;
		this.transformDirty = false;
		this.renderCulled = false;
		if (textures != 0) {
			this.boundsKnown = false;
			this.renderOrder = 0;
			this.renderOrderSet = false;
			this.indexed = false;
			this.shown = true;
			this.sortFlag = true;
			this.selectable = false;
			this.colorR = 0;
			this.colorG = 0;
			this.colorB = 0;
			this.colorValue = new Color2();
			this.lightingEnabled = false;
		}

		this.globalScale = 1.0F;
	}

	public static Object3D mergeObjects(Object3D... objects) {
		int polygonTotal = 0;
		int vertexTotal = 0;

		for (int i = 0; i < objects.length; ++i) {
			MeshData mesh = objects[i].meshData;
			polygonTotal += mesh.polygonCount;
			vertexTotal += mesh.vertexCount;
		}

		// Degenerate triangles add vertices but not polygons, so vertexTotal/3 can exceed
		// polygonTotal. Example: 30 polygons over 150 vertices gives a capacity of 50.
		int size = Math.max(polygonTotal, vertexTotal / 3);
		Object3D merged = new Object3D(size);
		boolean allOptimized = true;

		for (int i = 0; i < objects.length; ++i) {
			// The merged mesh counts as optimized only if every input was.
			allOptimized &= objects[i].meshData.optimized;
			objects[i].copyMeshInto(merged);
			// Clears the caller's array slot once its mesh has been appended.
			objects[i] = null;
		}

		merged.meshData.optimized = allOptimized;
		return merged;
	}

	/**
	 * Appends first and then second into a new object sized like mergeObjects. Logs and returns
	 * null if either is null.
	 */
	public static Object3D mergePair(final Object3D first, final Object3D second) {
		if (first == null || second == null) {
			Logger.log("Can't merge null!", 0);
			return null;
		} else {
			int polygonTotal = first.meshData.polygonCount + second.meshData.polygonCount;
			Object3D merged = new Object3D(
					Math.max(polygonTotal, (first.meshData.vertexCount + second.meshData.vertexCount) / 3));
			first.copyMeshInto(merged);
			second.copyMeshInto(merged);
			merged.meshData.optimized = first.meshData.optimized && second.meshData.optimized;
			return merged;
		}
	}

	/**
	 * For each object in `children`, multiplies onto parentWorld a shift to minus (pivot +
	 * rotation origin), then its transform, then a shift back by pivot + translation + rotation
	 * origin. It then recurses into that object's own children. Scratch index 2 is shared with the
	 * recursive calls, which is harmless because each iteration resets it before use and finishes
	 * with it before recursing.
	 */
	private final Matrix4 applyChildTransforms(Matrix4 parentWorld) {
		Matrix4 scratch = getMatrixScratch(2);

		for (int i = 0; i < this.childCount; ++i) {
			Object3D childObj = this.children[i];
			scratch.setIdentity();
			float[] originPos = childObj.rotation.mat[3];
			float[] childTrans = childObj.translation.mat[3];
			float px = originPos[0];
			float py = originPos[1];
			float pz = originPos[2];

			float[] scratchRow = scratch.mat[3];
			scratchRow[0] = -childObj.transX - px;
			scratchRow[1] = -childObj.transY - py;
			scratchRow[2] = -childObj.transZ - pz;
			parentWorld.matMul(scratch);
			parentWorld.matMul(childObj.transform);

			scratchRow[0] = childObj.transX + childTrans[0] + px;
			scratchRow[1] = childObj.transY + childTrans[1] + py;
			scratchRow[2] = childObj.transZ + childTrans[2] + pz;
			parentWorld.matMul(scratch);

			if (childObj.childCount != 0) {
				parentWorld = childObj.applyChildTransforms(parentWorld);
			}
		}

		return parentWorld;
	}

	/**
	 * Composes the children into `in`, moves the result to the origin, and multiplies by the
	 * transpose of its 3x3 part and then by the 3x3 part of the input. It moves back afterwards
	 * and divides by the accumulated scale. Example: own scale 2 and one child of scale 3 give
	 * originScale 6 and a divisor of 12.
	 */
	private final Matrix4 applyProjection(final Matrix4 in) {
		Matrix4 projection = getMatrixScratch(3);
		projection.setTo(in);
		Matrix4 adjusted = getMatrixScratch(4);
		Matrix4 combined = applyChildTransforms(in);
		Matrix4 originShift = getMatrixScratch(5);
		originShift.setTo(combined);

		float originScale = this.childScale(this.getScale());

		adjusted.setIdentity();
		float originX = -combined.mat[3][0];
		float originY = -combined.mat[3][1];
		float originZ = -combined.mat[3][2];
		adjusted.mat[3][0] = originX;
		adjusted.mat[3][1] = originY;
		adjusted.mat[3][2] = originZ;

		combined.matMul(adjusted);
		// Writes the transposed composed matrix into adjusted. Clearing row 3 next leaves only its
		// 3x3 part.
		originShift.transposeTo(adjusted);

		adjusted.mat[3][0] = 0.0F;
		adjusted.mat[3][1] = 0.0F;
		adjusted.mat[3][2] = 0.0F;
		adjusted.mat[3][3] = 1.0F;
		combined.matMul(adjusted);

		projection.mat[3][0] = 0.0F;
		projection.mat[3][1] = 0.0F;
		projection.mat[3][2] = 0.0F;
		projection.mat[3][3] = 1.0F;
		combined.matMul(projection);

		adjusted.setIdentity();
		adjusted.mat[3][0] = -originX;
		adjusted.mat[3][1] = -originY;
		adjusted.mat[3][2] = -originZ;

		combined.matMul(adjusted);
		combined.scalarMul(1.0F / (originScale * this.getScale()));

		return combined;
	}

	/**
	 * Multiplies scaleAccum by the scale of every object reachable through `children`, depth
	 * first.
	 */
	private final float childScale(float scaleAccum) {
		for (int i = 0; i < this.childCount; ++i) {
			Object3D childObj = this.children[i];
			scaleAccum *= childObj.getScale();
			if (childObj.childCount != 0) {
				scaleAccum = childObj.childScale(scaleAccum);
			}
		}

		return scaleAccum;
	}

	/**
	 * Appends this mesh to dst at dst's current counts, shifting every index by the offsets read
	 * below. Example: if dst holds 30 vertices, 12 points and 10 polygons, polygon (0,1,2) becomes
	 * polygon 10 with vertices (30,31,32), and point index 5 becomes 17.
	 */
	private final void copyMeshInto(final Object3D dst) {
		MeshData dstMesh = dst.meshData;
		int vertexOffset = dstMesh.vertexCount;
		int pointOffset = dstMesh.pointCount;
		int polygonOffset = dstMesh.polygonCount;

		if (this.vertexData != null && this.vertexData.stageU != null) {
			dst.hasTexture = true;
			dst.maxDepth = Math.max(dst.maxDepth, this.maxDepth);
			dst.vertexData.createStages();

			for (int stage = 0; stage < Limits.maxTextureStages - 1; ++stage) {
				float[] dstU = dst.vertexData.stageU[stage];
				float[] dstV = dst.vertexData.stageV[stage];
				float[] srcU = this.vertexData.stageU[stage];
				float[] srcV = this.vertexData.stageV[stage];

				for (int i = 0; i < this.meshData.vertexCount; ++i) {
					dstU[i + vertexOffset] = srcU[i];
					dstV[i + vertexOffset] = srcV[i];
				}
			}
		}

		if (this.uvSets != null) {
			for (int stage = 0; stage < Limits.maxTextureStages - 1; ++stage) {
				// dst gets its stage arrays on first need, sized to its own polygon capacity.
				if (dst.uvSets == null) {
					dst.uvSets = new int[Limits.maxTextureStages - 1][dst.textureIndices.length];
					dst.uvSetsTwo = new int[Limits.maxTextureStages - 1][dst.textureIndices.length];
				}

				System.arraycopy(this.uvSets[stage], 0, dst.uvSets[stage], polygonOffset, this.meshData.polygonCount);
				System.arraycopy(this.uvSetsTwo[stage], 0, dst.uvSetsTwo[stage], polygonOffset,
						this.meshData.polygonCount);
			}
		}

		if (this.vertexData != null) {
			float[] dstU = dst.vertexData.u;
			float[] dstV = dst.vertexData.v;
			int[] dstPoints = dst.meshData.pointIndex;
			float[] srcU = this.vertexData.u;
			float[] srcV = this.vertexData.v;
			int[] srcPoints = this.meshData.pointIndex;
			int vertexCount = this.meshData.vertexCount;

			for (int i = 0; i < vertexCount; ++i) {
				dstU[i + vertexOffset] = srcU[i];
				dstV[i + vertexOffset] = srcV[i];
				dstPoints[i + vertexOffset] = srcPoints[i] + pointOffset;
			}
		}

		if (this.meshData != null) {
			int polygonCount = this.meshData.polygonCount;
			int[][] dstPolygons = dst.meshData.polygons;
			int[][] srcPolygons = this.meshData.polygons;

			for (int i = 0; i < polygonCount; ++i) {
				int[] dstPolygon = dstPolygons[i + polygonOffset];
				int[] srcPolygon = srcPolygons[i];
				dstPolygon[0] = srcPolygon[0] + vertexOffset;
				dstPolygon[1] = srcPolygon[1] + vertexOffset;
				dstPolygon[2] = srcPolygon[2] + vertexOffset;
			}

			// points from the bounding box start on are not copied
			int pointCount = this.meshData.bboxStart;
			if (pointCount == 0) {
				pointCount = this.meshData.pointCount;
			}

			float[] dstXs = dst.meshData.xs;
			float[] dstYs = dst.meshData.ys;
			float[] dstZs = dst.meshData.zs;
			float[] dstNxs = dst.meshData.nxs;
			float[] dstNys = dst.meshData.nys;
			float[] dstNzs = dst.meshData.nzs;
			float[] srcXs = this.meshData.xs;
			float[] srcYs = this.meshData.ys;
			float[] srcZs = this.meshData.zs;
			float[] srcNxs = this.meshData.nxs;
			float[] srcNys = this.meshData.nys;
			float[] srcNzs = this.meshData.nzs;

			for (int i = 0; i < pointCount; ++i) {
				dstXs[i + pointOffset] = srcXs[i];
				dstYs[i + pointOffset] = srcYs[i];
				dstZs[i + pointOffset] = srcZs[i];
				dstNxs[i + pointOffset] = srcNxs[i];
				dstNys[i + pointOffset] = srcNys[i];
				dstNzs[i + pointOffset] = srcNzs[i];
			}

			int copiedPolygons = this.meshData.polygonCount;
			if (this.textureIndices != null) {
				System.arraycopy(this.textureIndices, 0, dst.textureIndices, polygonOffset, copiedPolygons);
			}

			// The counters are raised last because every copy above uses the old values as
			// offsets.
			dstMesh = dst.meshData;
			dstMesh.polygonCount += this.meshData.polygonCount;
			dstMesh.pointCount += pointCount;
			dstMesh.vertexCount += this.meshData.vertexCount;
		}
	}

	private void initPolygonList() {
		if (listeners == null) {
			listeners = new ArrayList<>(1);
		}
	}

	/**
	 * With shareMesh both objects use the same MeshData, which must still have its normals.
	 * Otherwise the mesh is cloned. Placement matrices are cloned so that later rotations of the
	 * copy leave the source untouched, while colorValue and tag are shared.
	 */
	private void copyFrom(final Object3D other, final boolean shareMesh) {
		MeshData mesh;
		if (shareMesh) {
			mesh = other.meshData;
			if (mesh.nxs == null) {
				Logger.log("Can't use a mesh for a new object that has already been stripped!", 0);
				return;
			}
		} else {
			mesh = other.meshData.cloneMesh(true);
		}

		this.meshData = mesh;
		if (other.hasVertexData()) {
			this.vertexData.createValues();
			float[] values = other.vertexData.values;
			System.arraycopy(values, 0, this.vertexData.values, 0, values.length);
		}

		VertexArrays source = other.vertexData;
		int count = source.count;

		for (int i = 0; i < count; ++i) {
			this.vertexData.u[i] = source.u[i];
			this.vertexData.v[i] = source.v[i];
		}

		if (other.vertexData.stageU != null) {
			this.vertexData.createStages();
			int stages = Math.min(source.stageU.length, this.vertexData.stageU.length);

			for (int stage = 0; stage < stages; ++stage) {
				for (int i = 0; i < other.vertexData.count; ++i) {
					this.vertexData.stageU[stage][i] = source.stageU[stage][i];
					this.vertexData.stageV[stage][i] = source.stageV[stage][i];
				}
			}
		}

		this.maxDepth = other.maxDepth;
		this.hasTexture = other.hasTexture;
		this.meshData.optimized = other.meshData.optimized;
		this.vertexData.attach(this.meshData);
		this.renderOrderSet = other.renderOrderSet;
		this.id = other.id;
		this.boundsKnown = other.boundsKnown;
		this.shown = other.shown;
		this.indexed = other.indexed;
		this.world = other.world;
		this.minIndex = other.minIndex;
		this.maxIndex = other.maxIndex;
		this.transformDirty = other.transformDirty;
		this.lodEnabled = other.lodEnabled;
		this.lodDistance = other.lodDistance;
		this.useLocalMatrix = other.useLocalMatrix;
		this.translationPending = other.translationPending;
		if (other.uvSets != null) {
			if (this.uvSets == null) {
				this.uvSets = new int[Limits.maxTextureStages - 1][this.textureIndices.length];
				this.uvSetsTwo = new int[Limits.maxTextureStages - 1][this.textureIndices.length];
			}

			int stages = Math.min(other.uvSets.length, this.uvSets.length);

			int stage;
			for (stage = 0; stage < stages; ++stage) {
				System.arraycopy(other.uvSets[stage], 0, this.uvSets[stage], 0, other.uvSets[stage].length);
				System.arraycopy(other.uvSetsTwo[stage], 0, this.uvSetsTwo[stage], 0,
						other.uvSetsTwo[stage].length);
			}

			// Stages the source lacks are marked unused with -1.
			for (stage = stages; stage < this.uvSets.length; ++stage) {
				for (int i = 0; i < this.uvSets[stage].length; ++i) {
					this.uvSets[stage][i] = -1;
				}
			}
		}

		// Fits because the copy constructor sized this array to the source length plus 8.
		System.arraycopy(other.textureIndices, 0, this.textureIndices, 0, other.textureIndices.length);
		System.arraycopy(other.children, 0, this.children, 0, other.children.length);
		this.renderOrder = other.renderOrder;
		this.transX = other.transX;
		this.transY = other.transY;
		this.transZ = other.transZ;
		this.posX = other.posX;
		this.posY = other.posY;
		this.posZ = other.posZ;
		this.lightingEnabled = other.lightingEnabled;
		this.colorR = other.colorR;
		this.colorG = other.colorG;
		this.colorB = other.colorB;
		this.colorValue = other.colorValue;
		this.transform = other.transform.cloneMatrix();
		this.translation = other.translation.cloneMatrix();
		this.rotation = other.rotation.cloneMatrix();
		this.sortFlag = other.sortFlag;
		this.tag = other.tag;
		this.singleTextureSet = other.singleTextureSet;
		this.globalScale = other.globalScale;
	}

	/**
	 * 0 (clear) to 255 (solid); -1, the default, is opaque.
	 */
	public void setTransparency(int value) {
		this.transparency = value;
	}

	public int getTransparency() {
		return this.transparency;
	}

	/**
	 * 0 blends by transparency, 1 adds the colours.
	 */
	public void setTransparencyMode(int mode) {
		this.transparencyMode = mode;
	}

	/**
	 * Sorts the object as if it stood that much farther away.
	 */
	public void setSortOffset(float offset) {
		this.sortOffset = offset;
	}

	public void setIgnoreParent(boolean b) {
		this.ignoreParent = b;
	}

	/**
	 * Frees what only building needs: the point normals. Such a mesh can't be shared by a copy.
	 */
	public void strip() {
		this.meshData.nxs = null;
		this.meshData.nys = null;
		this.meshData.nzs = null;
	}

	public void setSelectable(final boolean b) {
		this.selectable = b;
	}

	public void markDirtyFlag() {
		markedDirty = true;
	}

	/**
	 * The registry returns -1 for unknown names. A known texture goes into every polygon slot,
	 * including unused capacity.
	 */
	public void setTextureByName(String t) {
		int textureId = ServiceRegistry.getInstance().getTextureId(t);
		if (textureId != -1) {
			for (int i = 0; i < this.textureIndices.length; ++i) {
				this.textureIndices[i] = textureId;
			}
		} else {
			Logger.log("Tried to set an undefined texture: " + t, 0);
		}
	}

	/**
	 * Turns on matrix caching. The next getWorldMatrix call recomputes and stores its result in
	 * the reused pending matrices.
	 */
	public void finishTextureSetup() {
		this.transformDirty = true;
		if (this.pendingTransform == null) {
			this.pendingTransform = this.savedTransform;
		}

		if (this.pendingTranslation == null) {
			this.pendingTranslation = this.savedTranslation;
		}

		this.savedTransform = null;
		this.savedTranslation = null;
	}

	public void setTranslation(Matrix4 in) {
		this.translation = in;
	}

	public void setRenderOrder(int order) {
		this.renderOrder = order;
		// A negative order clears the flag, so getRenderOrder reports -1 again.
		this.renderOrderSet = order >= 0;
	}

	public Color2 getColor() {
		return this.colorValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Vector3 getPosition() {
		return Vector3.of(this.posX, this.posY, this.posZ);
	}

	public void setTag(Object o) {
		this.tag = o;
	}

	public int getDepth() {
		return this.uniqueId - 2;
	}

	public void setVisible(boolean b) {
		this.shown = b;
	}

	public MeshData getMeshData() {
		return this.meshData;
	}

	/**
	 * updateTextureSets clears preparedFlag, so the flag must be set after it runs.
	 */
	public void prepareChildren() {
		if (this.listeners != null && this.listeners.size() > 0) {
			this.updateTextureSets();
		}

		this.preparedFlag = true;
	}

	public String getName() {
		return this.name;
	}

	public void updateValues() {
		if (this.renderable) {
			this.rebuildFlag = true;
		}
		if (this.transformDirty) {
			finishTextureSetup();
		}
	}

	public Sentinel getRenderHook() {
		return this.renderHook;
	}

	// Returns true if the bounding box lies completely outside the view, otherwise queues the polygons.
	final boolean renderWithCulling(Camera camera) {
		// Builds the object-to-view matrix in cullMatrix, then tests transformed points against
		// the near, far and side planes.
		Camera frustum = this.world.frustum;
		float scaleX = frustum.scaleX;
		float scaleY = frustum.scaleY;
		float nearPlane = Limits.nearPlane;
		Matrix4 matrix = this.cullMatrix;
		float[][] m = matrix.mat;
		this.cameraMatrix = frustum.backMatrix;
		MeshData mesh = this.meshData;
		float[] zs = mesh.zs;
		float[] xs = mesh.xs;
		float[] ys = mesh.ys;
		// Uses the cached world matrix only when caching is on and the local-matrix mode is off.
		// Otherwise it builds T(-pivot), the rotation, then T(pivot + translation + rotation
		// origin).
		if (this.transformDirty && !this.useLocalMatrix) {
			this.getWorldMatrix(matrix);
		} else {
			Matrix4 rotationMatrix = cachedMatrix;
			matrix.setIdentity();
			float[] translationRow = m[3];
			float[] trans = this.translation.mat[3];
			float[] rot = this.rotation.mat[3];
			translationRow[0] = -this.transX;
			translationRow[1] = -this.transY;
			translationRow[2] = -this.transZ;
			if (!this.useLocalMatrix) {
				rotationMatrix = this.transform;
			} else {
				if (rotationMatrix == null) {
					rotationMatrix = new Matrix4();
					cachedMatrix = rotationMatrix;
				}

				// Local-matrix mode rotates by the transposed camera matrix, scaled by
				// globalScale.
				this.cameraMatrix.transposeTo(rotationMatrix);
				rotationMatrix.scalarMul(this.globalScale);
			}

			matrix.matMul(rotationMatrix);
			matrix.translate(this.transX + trans[0] + rot[0], this.transY + trans[1] + rot[1],
					this.transZ + trans[2] + rot[2]);
			if (this.childCount != 0) {
				if (this.useLocalMatrix) {
					matrix = this.applyProjection(matrix);
				} else {
					matrix = this.applyChildTransforms(matrix);
				}
			}
		}

		this.worldMatrix.setTo(matrix);
		Camera view = this.world.frustum;
		// Moves from world space into camera space by subtracting the camera position and then
		// applying its back matrix.
		matrix.translate(-view.x, -view.y, -view.z);
		matrix.matMul(this.cameraMatrix);
		// Points are treated as row vectors, with the translation in row 3: view = p times the 3x3
		// part, plus row 3.
		float m00 = m[0][0];
		float m01 = m[0][1];
		float m02 = m[0][2];
		float m10 = m[1][0];
		float m11 = m[1][1];
		float m12 = m[1][2];
		float m21 = m[2][1];
		float m22 = m[2][2];
		float m20 = m[2][0];
		float m30 = m[3][0];
		float m31 = m[3][1];
		float m32 = m[3][2];
		if (this.renderHook != null) {
			throw null;
		}

		boolean culled;
		if (this.lightingEnabled) {
			int start = this.meshData.bboxStart;
			int end = this.meshData.bboxEnd;
			// When the mesh has no more points of its own than the box has corners, those points
			// (0 to bboxStart-1) are tested instead. Example: bboxStart 20, bboxEnd 27 gives 20 <=
			// 8, which is false, so the corners 20 to 27 are tested. bboxStart 4, bboxEnd 11 gives
			// 4 <= 8, so points 0 to 3 are tested.
			if (start <= end + 1 - start) {
				end = start - 1;
				start = 0;
			}

			int nearCount = 0;
			int farCount = 0;
			int leftCount = 0;
			int rightCount = 0;
			int bottomCount = 0;
			int topCount = 0;

			for (int i = start; i <= end; ++i) {
				float pz = zs[i];
				float px = xs[i];
				float py = ys[i];
				float viewX = px * m00 + py * m10 + pz * m20 + m30;
				float viewY = px * m01 + py * m11 + pz * m21 + m31;
				float viewZ = px * m02 + py * m12 + pz * m22 + m32;
				boolean outside;
				if (viewZ < nearPlane) {
					++nearCount;
					outside = true;
				} else if (!(viewZ > Limits.farPlane)) {
					outside = false;
				} else {
					++farCount;
					outside = true;
				}

				// The side limits widen with depth. Example: at z 10 with scaleX 0.5, x outside ±5
				// is outside.
				float limitX = viewZ * scaleX;
				if (viewX < -limitX) {
					++leftCount;
					outside = true;
				} else if (viewX > limitX) {
					++rightCount;
					outside = true;
				}

				float limitY = viewZ * scaleY;
				if (viewY < -limitY) {
					++bottomCount;
					outside = true;
				} else if (viewY > limitY) {
					++topCount;
					outside = true;
				}

				// one corner inside the view is enough to keep the object
				if (!outside) {
					break;
				}
			}

			// The object is culled only when every tested point lies outside the same plane.
			// Points spread across different planes keep it. An early break also leaves every
			// count below total.
			int total = end + 1 - start;
			culled = topCount == total || rightCount == total || bottomCount == total || leftCount == total
					|| nearCount == total || farCount == total;
		} else {
			culled = false;
		}

		if (!culled) {
			this.visibleFlag = true;
			// Queues one entry per polygon. The count comes from this list, but the polygons come
			// from the parent's list when there is a parent.
			int size = this.listeners.size();

			for (int i = 0; i < size; ++i) {
				Object3D parent = this.parent;
				Polygon polygon = (parent != null ? parent.listeners : this.listeners).get(i);
				float sortKey;
				if (!this.renderOrderSet && Limits.textureSorting) {
					int[] textures = this.textureIndices;
					int textureId;
					if (textures.length > 1) {
						textureId = textures[polygon.polygonIndex];
					} else {
						textureId = textures[0];
					}

					// Example: texture 5 with a render state sort offset of 2 gives 10005 + 2000 =
					// 12005, and 500 more if an effect is pending. Keys above 990000 drop by one
					// million.
					textureId += 10000;
					sortKey = textureId;
					RenderState state = this.renderParent;
					if (state != null) {
						sortKey += (float) (state.sortOffset * 1000);
					}

					if (this.texturePending != null) {
						sortKey += 500.0F;
					}

					if (sortKey > 990000.0F) {
						sortKey -= 1E06F;
					}
				} else {
					// Without texture sorting the key is the view-space depth of the object's
					// centre plus its sort offset.
					sortKey = this.posX * m02 + this.posY * m12 + this.posZ * m22 + m32 + this.sortOffset;
				}

				this.world.rebuilder.addPolygon(this, sortKey, i, polygon);
			}

			return false;
		}

		return culled;
	}

	public PolygonView getMaterialCache() {
		if (this.polygonView == null) {
			this.polygonView = new PolygonView(this);
		}

		return this.polygonView;
	}

	public void translate(float x, float y, float z) {
		this.translation.translate(x, y, z);
	}

	/**
	 * Computes the world matrix into a, the caller's scratch, then applies it to the point as a
	 * row vector. The result goes to out, v or both, whichever is non-null.
	 */
	final void transformPoint(float x, float y, float z, Vector3 out, float[] v, Matrix4 a) {
		float[][] values = this.getWorldMatrix(a).mat;
		float m00 = values[0][0];
		float m10 = values[1][0];
		float m11 = values[1][1];
		float m21 = values[2][1];
		float m20 = values[2][0];
		float m01 = values[0][1];
		float m22 = values[2][2];
		float m12 = values[1][2];
		float m02 = values[0][2];
		float m30 = values[3][0];
		float m31 = values[3][1];
		float m32 = values[3][2];
		float resultX = m00 * x + m10 * y + z * m20 + m30;
		float resultY = x * m01 + m11 * y + z * m21 + m31;
		float resultZ = x * m02 + y * m12 + z * m22 + m32;
		if (out != null) {
			out.x = resultX;
			out.y = resultY;
			out.z = resultZ;
		}

		if (v != null) {
			v[0] = resultX;
			v[1] = resultY;
			v[2] = resultZ;
		}
	}

	public void setTranslationVector(Vector3 in) {
		this.translation.translateBy(in);
	}

	public Vector3 getTranslation() {
		return Vector3.of(this.transX, this.transY, this.transZ);
	}

	/**
	 * Bakes translation and the rotation offset into the mesh, then recomputes the bounding box.
	 */
	public void buildTransform() {
		this.meshData.translateMesh(this.translation, this.rotation);
		if (this.texturePending != null) {
			throw null;
		}
		this.translationPending = false;
		this.applyMeshTransform();
	}

	public float getScale() {
		return this.globalScale;
	}

	/**
	 * The object's own render state wins. Without one, the world's state is used when there is
	 * one.
	 */
	RenderState findRenderParent() {
		return this.renderParent == null && this.world != null && this.world.renderState != null
				? this.world.renderState
				: this.renderParent;
	}

	public Vector3 getCenter() {
		return this.getCenterInto(new Vector3());
	}

	/**
	 * Returns the mesh centre in world space, creating the vector when out is null.
	 */
	public Vector3 getCenterInto(Vector3 out) {
		if (out == null) {
			out = new Vector3();
		}
		this.transformPoint(this.posX, this.posY, this.posZ, out, null, tmpPointA);
		return out;
	}

	public Matrix4 getTranslationMatrix() {
		return this.translation;
	}

	public int getRenderOrder() {
		if (!this.renderOrderSet) {
			return -1;
		}
		return this.renderOrder;
	}

	public Object getTagValue() {
		return tag;
	}

	public boolean isVisible() {
		return this.shown;
	}

	/**
	 * Example: pivot (1,0,0), translation (5,0,0) and an identity transform give T(-1), then T(1 +
	 * 5), which is a net shift of 5. Scratch 0 and 1 here, 2 for children and 3 to 5 for
	 * projection never overlap.
	 */
	public Matrix4 getWorldMatrix(Matrix4 target) {
		if (target == null) {
			target = new Matrix4();
		}

		Matrix4 result;
		if (!this.transformDirty || (result = this.savedTransform) == null) {
			target.setIdentity();
			Matrix4 offset = this.getMatrixScratch(0);
			offset.setIdentity();
			float[] targetRow = target.mat[3];
			float[] trans = this.translation.mat[3];
			float[] rot = this.rotation.mat[3];
			float tx = this.transX;
			targetRow[0] = -tx;
			float ty = this.transY;
			targetRow[1] = -ty;
			float tz = this.transZ;
			targetRow[2] = -tz;
			float[] offsetRow = offset.mat[3];
			offsetRow[0] = tx + trans[0] + rot[0];
			offsetRow[1] = ty + trans[1] + rot[1];
			offsetRow[2] = tz + trans[2] + rot[2];
			Matrix4 rotationMatrix;
			if (!this.useLocalMatrix) {
				rotationMatrix = this.transform;
			} else {
				rotationMatrix = this.getMatrixScratch(1);
				this.cameraMatrix.invertTo(rotationMatrix);
				rotationMatrix.scalarMul(this.globalScale);
			}

			target.matMul(rotationMatrix);
			target.matMul(offset);
			if (this.childCount != 0) {
				if (this.useLocalMatrix) {
					result = this.applyProjection(target);
				} else {
					result = this.applyChildTransforms(target);
				}
			} else {
				result = target;
			}

			// While caching, the fresh result is kept by reusing the pending matrix object if
			// there is one, and otherwise by cloning.
			if (this.transformDirty) {
				Matrix4 pending = this.pendingTransform;
				if (pending != null) {
					this.savedTransform = pending;
					this.pendingTransform = null;
					pending.setTo(result);
				} else {
					this.savedTransform = result.cloneMatrix();
				}
			}

			if (target == result) {
				return target;
			}
		}

		// The cached path copies savedTransform into target, so callers never receive the cache
		// itself.
		target.setTo(result);
		return target;
	}

	public boolean hasVertexData() {
		return this.vertexData.values != null;
	}

	boolean hasChildren() {
		return this.listeners != null && this.listeners.size() > 0;
	}

	/**
	 * Stores this object in the child's `children` array through setParent, so the child's world
	 * matrix then includes this object's transform.
	 */
	public void addChild(Object3D child) {
		if (child != null) {
			child.setParent(this);
		} else {
			Logger.log("Tried to assign a non-existent Object3D as child!", 0);
		}
	}

	final void addPolygonRef(Polygon polygon) {
		this.listeners.add(polygon);
	}

	/**
	 * Unless the object is renderable, building is allowed first: vertex data is compacted and the
	 * mesh prepared. Then, with merging enabled, it checks whether every listed polygon uses the
	 * same base texture and the same id in each stage, with -111 marking a slot not yet seen.
	 * Example: textures 3,3,3 with stage ids 7,7,7 become textureIndices [3] and uvSets [[7]].
	 */
	void updateTextureSets() {
		this.preparedFlag = false;
		this.childrenSorted = true;
		if (!this.renderable && this.buildAllowed) {
			this.vertexData.compact();
			this.meshData.prepare(this.world, this);
		}

		if (listeners != null && Limits.mergeTextureSets) {
			this.singleTextureSet = true;
			int[][] stages = this.uvSets;
			int setSize = (stages != null ? stages.length : 0) + 1;
			int[] textureSet = new int[setSize];

			for (int i = 0; i < setSize; ++i) {
				textureSet[i] = -111;
			}

			for (Polygon polygon : listeners) {
				int polygonIndex = polygon.polygonIndex;
				int textureId = this.textureIndices[polygonIndex];
				if (textureId != textureSet[0] && textureSet[0] != -111) {
					this.singleTextureSet = false;
					break;
				}

				textureSet[0] = textureId;
				if (this.uvSets != null) {
					int stage = 0;

					while (true) {
						int[][] currentStages = this.uvSets;
						if (stage >= currentStages.length) {
							break;
						}

						int slot = stage + 1;
						if (textureSet[slot] != currentStages[stage][polygonIndex] && textureSet[slot] != -111) {
							this.singleTextureSet = false;
							break;
						}

						textureSet[slot] = currentStages[stage][polygonIndex];
						// Moves to the next stage, because slot equals stage + 1.
						stage = slot;
					}
				}
			}

			if (!this.singleTextureSet) {
				Logger.info("Object '" + this.getName() + "' uses multiple texture sets!");
				return;
			}

			Logger.info("Object '" + this.getName() + "' uses one texture set!");
			this.textureIndices = new int[1];
			this.textureIndices[0] = textureSet[0];
			stages = this.uvSets;
			if (stages != null) {
				this.uvSets = new int[stages.length][1];

				for (int stage = 0; stage < this.uvSets.length; ++stage) {
					this.uvSets[stage][0] = textureSet[stage + 1];
				}
			}
		}
	}

	/**
	 * Appends the given object to `children` while fewer than Limits.maxParents are stored. There
	 * is no duplicate check. Self-assignment is logged at level 1.
	 */
	public void setParent(final Object3D parentObject) {
		if (parentObject == this) {
			Logger.log("An object can't be its own parent!", 1);
		} else {
			String errorMsg;
			if (parentObject != null) {
				if (this.childCount < Limits.maxParents) {
					this.children[this.childCount] = parentObject;
					++this.childCount;
					return;
				}

				errorMsg = "Can't assign more than " + Limits.maxParents
						+ " objects as parent objects in the current Configuration!";
			} else {
				errorMsg = "Tried to assign a nonexistent object as parent!";
			}

			Logger.log(errorMsg, 0);
		}
	}

	public final int addTriangle(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3,
			float z3) {
		// No UVs and texture -1, which addVertexPolygonFull stores as texture 0. Returns the index
		// of the last counted polygon.
		return this.addVertexPolygon(x1, y1, z1, 0.0F, 0.0F, x2, y2, z2, 0.0F, 0.0F, x3, y3, z3, 0.0F, 0.0F, -1, 0,
				false);
	}

	public final int addPolygon(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2,
			float v2, float x3, float y3, float z3, float u3, float v3) {
		return this.addVertexPolygon(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, -1, 0, false);
	}

	public void removeChild(Object3D child) {
		if (child != null) {
			child.removeFromChildren(this);
		} else {
			Logger.log("Tried to remove a non-existent Object3D from the child collection!", 0);
		}
	}

	final int addPolygonWithIndex(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2,
			float u2, float v2, float x3, float y3, float z3, float u3, float v3, int textureId) {
		return this.addVertexPolygon(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, textureId, 0,
				false);
	}

	/**
	 * Matches by uniqueId and closes the gap by shifting later entries down. Logs when nothing
	 * matched or the argument is null.
	 */
	public void removeFromChildren(Object3D child) {
		String errorMsg;
		if (child != null) {
			int i, found = 0;
			for (i = 0; i < this.childCount; ++i) {
				Object3D childObj = this.children[i];
				if (childObj.uniqueId == child.uniqueId) {
					if (i != this.childCount - 1) {
						for (int j = i; j < this.childCount - 1; ++j) {
							this.children[j] = this.children[j + 1];
						}
					}

					--this.childCount;
					found = 1;
				}
			}

			if (found != 0) {
				return;
			}

			errorMsg = "Tried to remove an object from the parent collection that isn't part of it!";
		} else {
			errorMsg = "Tried to remove a non-existent object from the parent collection!";
		}

		Logger.log(errorMsg, 0);
	}

	final int addVertexPolygon(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2,
			float u2, float v2, float x3, float y3, float z3, float u3, float v3, int textureId, int mode,
			boolean flag) {
		return this.addVertexPolygonIndices(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, textureId,
				mode, flag, null);
	}

	final void updateRenderData() {
		ObjectState lights;
		if (!this.lightingOn) {
			lights = defaultState;
		} else {
			lights = this.world.objectState;
		}
		int count = lights.count;
		Rebuilder rebuilder = this.world.rebuilder;
		if (this.vertexScratch == null) {
			this.vertexScratch = new float[8][7];
		}

		// -9999 in the first value marks a light slot left unused this call.
		float[][] sortEntries = this.vertexScratch;
		sortEntries[0][0] = -9999.0F;
		sortEntries[1][0] = -9999.0F;
		sortEntries[2][0] = -9999.0F;
		sortEntries[3][0] = -9999.0F;
		sortEntries[4][0] = -9999.0F;
		sortEntries[5][0] = -9999.0F;
		sortEntries[6][0] = -9999.0F;
		sortEntries[7][0] = -9999.0F;

		if (this.lightingOn && count > 0) {
			Vector3 center = null;
			ArrayList<float[]> sortList = sortBuffers;
			sortList.clear();
			if (sortScratch.length < count) {
				sortScratch = new float[count][2];
			}

			int orderedCount = 0;
			for (int i = 0; i < count; ++i) {
				if (!lights.enabled[i]) {
					continue;
				}

				// The world-space centre is computed once, on the first enabled light.
				if (center == null) {
					this.transformBounds(tmpPoint);
					center = tmpPoint;
				}

				float dist = lights.distance[i];
				// -1 means no distance was supplied, so it is measured from the centre. Supplied
				// distances count as ordered.
				if (dist == -1.0F) {
					float dx = center.x - lights.posX[i];
					float dy = center.y - lights.posY[i];
					float dz = center.z - lights.posZ[i];
					dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
				} else {
					++orderedCount;
				}

				float[] ranges = lights.range;
				// A light beyond a non-negative range is skipped. A negative range falls back to
				// Limits.lightRange, which keeps the light when that value is negative or greater
				// than dist. Example: range -1, lightRange 50: dist 30 is kept and dist 60 is
				// skipped.
				if (!(dist <= ranges[i])) {
					if (!(ranges[i] < 0.0F)) {
						continue;
					}

					float range = Limits.lightRange;
					if (!(range < 0.0F) && !(range > dist)) {
						continue;
					}
				}

				// keep the list sorted by distance when it may be cut off
				boolean inserted = false;
				// Sorted insertion happens only with more than 8 lights or any supplied distance.
				// Otherwise lights are appended in index order.
				if (count > 8 || orderedCount > 0) {
					for (int j = 0; j < sortList.size(); ++j) {
						if (dist < sortList.get(j)[0]) {
							sortScratch[i][0] = dist;
							sortScratch[i][1] = (float) i;
							sortList.add(j, sortScratch[i]);
							inserted = true;
							break;
						}
					}
				}

				if (!inserted) {
					sortScratch[i][0] = dist;
					sortScratch[i][1] = (float) i;
					sortList.add(sortScratch[i]);
				}
			}

			int usedCount = this.maxSortCount;
			if (usedCount > sortList.size()) {
				usedCount = sortList.size();
			}

			for (int i = 0; i < usedCount; ++i) {
				int orderIndex = (int) sortList.get(i)[1];
				float attenuation = lights.getAttenuation(orderIndex);
				if (attenuation != -1.0F && attenuation < 0.0F && Limits.clampLightValue) {
					attenuation = Limits.defaultLightValue;
				}
				float[] entry = this.vertexScratch[i];
				entry[0] = attenuation;
				entry[1] = lights.viewX[orderIndex];
				// Y and Z of the view direction are negated when stored.
				entry[2] = -lights.viewY[orderIndex];
				entry[3] = -lights.viewZ[orderIndex];
				entry[4] = lights.red[orderIndex] / 255.0F;
				entry[5] = lights.green[orderIndex] / 255.0F;
				entry[6] = lights.blue[orderIndex] / 255.0F;
			}
		}

		List<Constraint> definedPoints = this.meshData.constraints;
		// Only the first changed constraint is cleared per call, and that is enough to set
		// rebuildFlag.
		if (definedPoints != null && this.renderable) {
			for (int i = 0; i < definedPoints.size(); ++i) {
				Constraint p = definedPoints.get(i);
				if (p.changed) {
					p.changed = false;
					this.rebuildFlag = true;
					break;
				}
			}
		}
		// A rebuild also flags the parent, and the parent's flag then triggers a rebuild request
		// for the parent.
		if (this.renderable && this.rebuildFlag) {
			rebuilder.requestRebuild(this);
			if (this.parent != null) {
				this.parent.rebuildFlag = true;
			}
		}

		if (this.renderable && this.parent != null && this.parent.rebuildFlag) {
			rebuilder.requestRebuild(this.parent);
		}
	}

	final int addVertexPolygonIndices(float x1, float y1, float z1, float u1, float v1, float x2, float y2,
			float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3, int textureId, int mode,
			boolean flag, int[] pointIds) {
		return this.addVertexPolygonFull(x1, y1, z1, u1, v1, x2, y2, z2, u2, v2, x3, y3, z3, u3, v3, textureId,
				mode, flag, pointIds, null);
	}

	public void applyTransform() {
		this.meshData.rotateMesh(this.transform, this.transX, this.transY, this.transZ, this.globalScale);
		if (this.texturePending != null) {
			throw null;
		}

		this.translationPending = false;
		this.applyMeshTransform();
	}

	/**
	 * Adds one triangle. Each corner reuses an existing point found by position, or takes an id
	 * from pointIds when markedDirty is set, or adds a new point. It writes the corner's vertex
	 * UVs and point index, counts the triangle as a polygon only if its three points differ, and
	 * returns the last polygon index.
	 */
	final int addVertexPolygonFull(float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2,
			float u2, float v2, float x3, float y3, float z3, float u3, float v3, int textureId, int mode,
			boolean flag, int[] pointIds, TriangleBuffer buffer) {
		try {
			if (buffer != null) {
				// The first multi-stage buffer allocates the stage arrays with every entry set to
				// -1 and turns texturing on.
				if (this.uvSets == null && buffer.stageCount > 1) {
					this.uvSets = new int[Limits.maxTextureStages - 1][this.textureIndices.length];
					this.uvSetsTwo = new int[Limits.maxTextureStages - 1][this.textureIndices.length];

					for (int i = 0; i < this.textureIndices.length; ++i) {
						for (int stage = 0; stage < Limits.maxTextureStages - 1; ++stage) {
							this.uvSets[stage][i] = -1;
						}
					}

					this.vertexData.createStages();
					this.hasTexture = true;
				}

				// Stage 0 UVs and texture come from index 0 of the buffer, and later stages from
				// index stage + 1.
				u1 = buffer.u1[0];
				v1 = buffer.v1[0];
				u2 = buffer.u2[0];
				v2 = buffer.v2[0];
				u3 = buffer.u3[0];
				v3 = buffer.v3[0];
				textureId = buffer.textureIds[0];
				if (this.maxDepth < buffer.stageCount) {
					this.maxDepth = buffer.stageCount;
				}
			}

			boolean multiStage = this.hasTexture && buffer != null;
			int texture = textureId == -1 ? 0 : textureId;
			MeshData mesh = this.meshData;
			int vertex1 = mesh.vertexCount;
			// Example: maxVertices 38 accepts a triangle at vertexCount 34 (37 < 38) but rejects
			// one at 35.
			if (vertex1 + 3 < mesh.maxVertices) {
				int polygon = mesh.polygonCount;

				int point1;
				if (!this.markedDirty) {
					point1 = this.vertexData.findPoint(x1, y1, z1);
				} else if (pointIds != null) {
					point1 = pointIds[0];
				} else {
					point1 = -1;
				}

				if (point1 == -1) {
					point1 = this.vertexData.addPoint(x1, y1, z1);
				}

				this.meshData.pointIndex[vertex1] = point1;
				if (multiStage) {
					for (int stage = 0; stage < buffer.stageCount - 1; ++stage) {
						this.vertexData.stageU[stage][vertex1] = buffer.u1[stage + 1];
						this.vertexData.stageV[stage][vertex1] = buffer.v1[stage + 1];
					}
				}

				this.vertexData.u[vertex1] = u1;
				this.vertexData.v[vertex1] = v1;
				int vertex2 = this.meshData.vertexCount + 1;
				this.meshData.vertexCount = vertex2;
				this.meshData.polygons[polygon][0] = vertex1;

				int point2;
				if (!this.markedDirty) {
					point2 = this.vertexData.findPoint(x2, y2, z2);
				} else if (pointIds != null) {
					point2 = pointIds[1];
				} else {
					point2 = -1;
				}

				if (point2 == -1) {
					point2 = this.vertexData.addPoint(x2, y2, z2);
				}

				this.meshData.pointIndex[vertex2] = point2;
				if (multiStage) {
					for (int stage = 0; stage < buffer.stageCount - 1; ++stage) {
						this.vertexData.stageU[stage][vertex2] = buffer.u2[stage + 1];
						this.vertexData.stageV[stage][vertex2] = buffer.v2[stage + 1];
					}
				}

				this.vertexData.u[vertex2] = u2;
				this.vertexData.v[vertex2] = v2;
				int vertex3 = this.meshData.vertexCount + 1;
				this.meshData.vertexCount = vertex3;
				this.meshData.polygons[polygon][1] = vertex2;

				int point3;
				if (!this.markedDirty) {
					point3 = this.vertexData.findPoint(x3, y3, z3);
				} else if (pointIds != null) {
					point3 = pointIds[2];
				} else {
					point3 = -1;
				}

				if (point3 == -1) {
					point3 = this.vertexData.addPoint(x3, y3, z3);
				}

				this.meshData.pointIndex[vertex3] = point3;
				if (multiStage) {
					for (int stage = 0; stage < buffer.stageCount - 1; ++stage) {
						this.vertexData.stageU[stage][vertex3] = buffer.u3[stage + 1];
						this.vertexData.stageV[stage][vertex3] = buffer.v3[stage + 1];
					}
				}

				this.vertexData.u[vertex3] = u3;
				this.vertexData.v[vertex3] = v3;
				MeshData current = this.meshData;
				current.vertexCount++;
				// Hands the resolved point ids back so callers can reuse them for adjacent
				// triangles.
				if (pointIds != null) {
					pointIds[0] = point1;
					pointIds[1] = point2;
					pointIds[2] = point3;
				}

				// degenerate triangles keep their vertices but are not counted as polygons
				if (point3 != point1 && point3 != point2 && point2 != point1) {
					if (point3 < this.minIndex) {
						this.minIndex = point3;
					}

					if (point2 < this.minIndex) {
						this.minIndex = point2;
					}

					if (point1 < this.minIndex) {
						this.minIndex = point1;
					}

					if (point3 > this.maxIndex) {
						this.maxIndex = point3;
					}

					if (point2 > this.maxIndex) {
						this.maxIndex = point2;
					}

					if (point1 > this.maxIndex) {
						this.maxIndex = point1;
					}

					// A degenerate triangle leaves polygonCount unchanged, so the next triangle
					// overwrites this polygon slot.
					current.polygons[polygon][2] = vertex3;
					this.textureIndices[polygon] = texture;
					if (multiStage) {
						for (int stage = 0; stage < buffer.stageCount - 1; ++stage) {
							this.uvSets[stage][polygon] = buffer.textureIds[stage + 1];
							this.uvSetsTwo[stage][polygon] = buffer.textureModes[stage + 1];
						}
					}

					++this.meshData.polygonCount;
				}
			} else {
				Logger.log("Polygon index out of range - object is too large!", 0);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.log("Polygon index out of range - object is too large!", 0);
		}

		// Returns the new polygon's index. When nothing was counted, it returns the previous last
		// index, or -1 for an empty mesh.
		return this.meshData.polygonCount - 1;
	}

	public void rotateX(float value) {
		this.transform.rotateX(value);
	}

	public void rotateY(float t) {
		this.transform.rotateY(t);
	}

	public void build() {
		this.buildObject(true);
	}

	public void rotateZ(float t) {
		this.transform.rotateZ(t);
	}

	/**
	 * Sets the centre and the box, and finishes unoptimized meshes. An optimized mesh that already
	 * has box corners keeps them. An effect, deformer or active constraint, or a false arg, leads
	 * to a renderable build through buildInternal(true, arg). Otherwise build2 builds it as not
	 * renderable. Any exception is logged instead of thrown.
	 */
	public void buildObject(boolean arg) {
		try {
			this.buildingFlag = true;
			if (!this.meshData.optimized) {
				this.updatePositionFromMesh();
				this.applyMeshTransform();
				this.clearMeshState();
			} else {
				this.updatePositionFromMesh();
				if (this.meshData.bboxStart != 0) {
					this.lightingEnabled = true;
				} else {
					this.applyMeshTransform();
				}
			}

			RenderState state = this.renderParent;
			if (state != null && state.prepareVectors && !this.meshData.vectorsAttached) {
				this.meshData.attachVectors(this.vertexData);
			}

			boolean doDevFn = this.texturePending != null || this.meshData.deformer != null;
			if (!doDevFn && this.meshData.constraints != null) {
				for (int z = 0; z < this.meshData.constraints.size() && !doDevFn; ++z) {
					doDevFn |= this.meshData.constraints.get(z).isActive();
				}
			}
			if (!doDevFn && arg) {
				this.build2();
			} else {
				this.buildInternal(true, arg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("Couldn't build() object (" + this.name
					+ ")! Check if the object is assigned to a world and if the TextureManager has all required textures loaded.",
					0);
		}
	}

	/**
	 * Example: scale(2) called twice gives globalScale 4 and a transform scaled by 4.
	 */
	public void scale(float s) {
		if (s > 0.0F) {
			this.globalScale *= s;
			this.transform.scalarMul(s);
		} else {
			Logger.log("Scale has to be greater than zero!", 0);
		}
	}

	/**
	 * Locks on the mesh, so objects sharing a mesh serialize this. The box arrives as minX, maxX,
	 * minY, maxY, minZ, maxZ.
	 */
	public void applyMeshTransform() {
		synchronized (this.meshData) {
			float[] bounds = this.meshData.getBoundingBox();
			this.setBounds(bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5]);
		}
	}

	public void setColor(Color2 color) {
		// The color object is stored even when a component is out of range. Only the separate
		// components are left unchanged in that case.
		int red = color.getRed();
		int green = color.getGreen();
		int blue = color.getBlue();
		this.colorValue = color;
		if (red >= 0 && red < 256 && green >= 0 && green < 256 && blue >= 0 && blue < 256) {
			this.colorR = red;
			this.colorG = green;
			this.colorB = blue;
		} else {
			Logger.log("Color values need to be in the range of [0..255]!", 0);
		}
	}

	/**
	 * Moves the pivot to the mesh centre unless translationPending is set. The stored centre
	 * always moves.
	 */
	public void updatePositionFromMesh() {
		Vector3 center = this.meshData.getCenter();
		if (!this.translationPending) {
			this.transX = center.x;
			this.transY = center.y;
			this.transZ = center.z;
		}

		this.posX = center.x;
		this.posY = center.y;
		this.posZ = center.z;
	}

	public void setLocalMatrixFlag(boolean b) {
		this.useLocalMatrix = b;
	}

	public void clearMeshState() {
		this.meshData.finish();
	}

	// Adds the eight corners of the box as extra points after the mesh's own points.
	public void setBounds(float minX, float maxX, float minY, float maxY, float minZ, float maxZ) {
		MeshData mesh = this.meshData;
		int start = mesh.bboxStart;
		// Drops earlier corners by resetting pointCount to the old bboxStart, so the old corners
		// are no longer counted as points.
		if (start != 0) {
			mesh.pointCount = start;
			mesh.bboxStart = 0;
			mesh.bboxEnd = 0;
		}

		if (this.vertexData != null) {
			mesh.bboxStart = this.vertexData.addPoint(minX, minY, minZ);
			this.vertexData.addPoint(minX, minY, maxZ);
			this.vertexData.addPoint(maxX, minY, minZ);
			this.vertexData.addPoint(maxX, minY, maxZ);
			this.vertexData.addPoint(maxX, maxY, minZ);
			this.vertexData.addPoint(maxX, maxY, maxZ);
			this.vertexData.addPoint(minX, maxY, minZ);
			this.meshData.bboxEnd = this.vertexData.addPoint(minX, maxY, maxZ);
			this.lightingEnabled = true;
		}
	}

	public void updateTextureCoords() {
		this.updatePositionFromMesh();
		// Groups vertices by point, so every vertex sharing a point receives the same UV.
		HashMap<Integer, ArrayList<Integer>> verticesByPoint = new HashMap<>();

		for (int vertex = 0; vertex < this.meshData.vertexCount; ++vertex) {
			Integer point = Integer.valueOf(this.meshData.pointIndex[vertex]);
			ArrayList<Integer> vertices = verticesByPoint.get(point);
			if (vertices == null) {
				vertices = new ArrayList<>();
				verticesByPoint.put(point, vertices);
			}

			vertices.add(Integer.valueOf(vertex));
		}

		for (int point = 0; point < this.meshData.pointCount; ++point) {
			float dx = this.meshData.xs[point] - this.posX;
			float dy = this.meshData.ys[point] - this.posY;
			float dz = this.meshData.zs[point] - this.posZ;
			float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			// Maps the direction from the centre through asin. Example: a point straight along +x
			// gives asin(1)/π + 0.5 = 1, so u is 1.0. A point on the z axis gives 0.5 for both u
			// and v.
			float uNorm = (float) ((Math.asin(dx / length) / 3.141592653589793 + 0.5) * 1.0);
			float vNorm = (float) ((Math.asin(dy / length) / 3.141592653589793 + 0.5) * 1.0);
			float size = 256;
			float texU = uNorm * size;
			float texV = vNorm * size;
			float wrappedU = texU;
			float wrappedV = texV;

			// A value above 256 jumps to -256 and then, on the next pass, to 256. A value below 0
			// jumps straight to 256. Example: 300 becomes -256 and then 256.
			while (wrappedU > size || wrappedU < 0.0F || wrappedV > size || wrappedV < 0.0F) {
				if (wrappedU > size) {
					wrappedU = -256;
				} else if (wrappedU < 0.0F) {
					wrappedU = size;
				}

				if (wrappedV > size) {
					wrappedV = -256;
				} else if (wrappedV < 0.0F) {
					wrappedV = size;
				}
			}

			while (texU > size || texU < 0.0F || texV > size || texV < 0.0F) {
				if (texU > size) {
					texU = -256;
				} else if (texU < 0.0F) {
					texU = size;
				}

				if (texV > size) {
					texV = -256;
				} else if (texV < 0.0F) {
					texV = size;
				}
			}

			ArrayList<Integer> vertices = verticesByPoint.get(Integer.valueOf(point));
			if (vertices != null) {
				for (int i = 0; i < vertices.size(); ++i) {
					int vertex = vertices.get(i);
					VertexArrays arrays = this.vertexData;
					arrays.u[vertex] = wrappedU / size;
					arrays.v[vertex] = wrappedV / size;
				}
			}
		}
	}

	/**
	 * Overwrites the stored mesh centre. getCenter, light distances and the depth sort key all
	 * read it.
	 */
	public void setScaleVector(Vector3 s) {
		this.posX = s.x;
		this.posY = s.y;
		this.posZ = s.z;
	}

	/**
	 * scaleBy(1) divides the transform by the current scale and sets globalScale back to 1.
	 * Example: 4 becomes 1 through scale(0.25). The transform is then reset anyway.
	 */
	public void resetScale() {
		this.scaleBy(1.0F);
		this.transform.setIdentity();
	}

	/**
	 * Bit 1 sets back culling and bit 2 sets front culling. Example: 3 sets both, and 0 clears
	 * both.
	 */
	public void setCullMode(int i) {
		if (i == 0) {
			this.cullBack = false;
		} else {
			if ((i & 1) == 1) {
				this.cullBack = true;
			} else {
				this.cullBack = false;
			}

			if ((i & 2) == 2) {
				this.cullFront = true;
				return;
			}
		}

		this.cullFront = false;
	}

	public void resetTranslation() {
		this.translation.setIdentity();
	}

	public void setSortFlag(boolean b) {
		this.sortFlag = b;
	}

	/**
	 * The copy shares this mesh, so stripped meshes can't be copied.
	 */
	public Object3D copy() {
		return new Object3D(this, true);
	}

	/**
	 * 0 turns lights on, 1 turns them off, and any other value leaves the setting unchanged.
	 */
	public void setLightingMode(int mode) {
		if (mode == 0) {
			this.lightingOn = true;
		}

		if (mode == 1) {
			this.lightingOn = false;
		}
	}

	public void build2() {
		this.buildInternal(false, true);
	}

	public void setName(String newName) {
		// Names must be unique within the world. A name already in use is logged and ignored.
		if (this.world != null && this.world.getObjectByName(newName) != null) {
			Logger.log("Object with name '" + newName + "' already exists!", 0);
		} else {
			this.name = newName;
		}
	}

	public void buildWithFlag(boolean flag) {
		this.buildInternal(flag, true);
	}

	public void setTransform(Matrix4 m) {
		this.transform = m;
	}

	public void buildInternal(boolean renderable, boolean canBuild) {
		if (this.listeners != null) {
			return;
		}

		this.renderable = renderable;
		boolean build;
		// Example: 1200 polygons, not renderable, building allowed and no constraints gives
		// buildFlag true. Any constraint makes the result depend on forceFlag.
		if ((renderable || Camera.mode >= 2 || this.meshData.polygonCount >= 1000) && canBuild) {
			List<Constraint> defined = this.meshData.constraints;
			if (defined == null || defined.size() == 0) {
				build = true;
			} else {
				build = this.forceFlag;
			}
		} else {
			build = this.forceFlag;
		}

		this.buildFlag = build;
		this.buildAllowed = canBuild;
		this.lastBuildIndex = -1;
		if (Limits.eagerEffects && this.texturePending != null) {
			throw null;
		}

		// Creating the list comes last because it marks the object as built.
		this.initPolygonList();
	}

	public void setTranslationFromVector(Vector3 trans) {
		this.transX = trans.x;
		this.transY = trans.y;
		this.transZ = trans.z;
	}

	/**
	 * Scales by the ratio to the wanted value, with the ratio clamped to at least 1.0E-4. Example:
	 * current 2, factor 1 gives scale(0.5). Zero current scale or a non-positive factor is logged.
	 */
	public void scaleBy(float factor) {
		float current = this.globalScale;
		if (current != 0.0F && factor > 0.0F) {
			float ratio = factor / current;
			this.scale(ratio < 1.0E-4F ? 1.0E-4F : ratio);
		} else {
			Logger.log("Invalid scale!", 0);
		}
	}

	public void setRenderParent(RenderState state) {
		renderParent = state;
	}
}
