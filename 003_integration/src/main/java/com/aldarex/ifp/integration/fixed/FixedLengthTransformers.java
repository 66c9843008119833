/*
 * Holds one prebuilt Transformers per direction, fixed-length text to object and object to
 * fixed-length items. Each constant combines collection, embedded and position adapter factories
 * with a reflection factory, in both directions and in the same order. The reflection factory's
 * filter limits it to members carrying FixedPosition. FixedToObjectTransformer and
 * ObjectToFixedTransformer fetch these shared instances through getTransformers.
 */
package com.aldarex.ifp.integration.fixed;

import com.aldarex.ifp.integration.fixed.adapters.FixedCollectionMarshalAdapterFactory;
import com.aldarex.ifp.integration.fixed.adapters.FixedCollectionUnmarshalAdapterFactory;
import com.aldarex.ifp.integration.fixed.adapters.FixedEmbeddedMarshalAdapterFactory;
import com.aldarex.ifp.integration.fixed.adapters.FixedEmbeddedUnmarshalAdapterFactory;
import com.aldarex.ifp.integration.fixed.adapters.FixedPositionMarshalAdapterFactory;
import com.aldarex.ifp.integration.fixed.adapters.FixedPositionUnmarshalAdapterFactory;
import com.aldarex.ifp.integration.support.FieldAnnotationMetadata;
import com.aldarex.ifp.integration.support.MemberAnnotationMetadata;
import com.aldarex.ifp.integration.support.Transformers;
import com.aldarex.ifp.integration.support.adapters.MemberFilter;
import com.aldarex.ifp.integration.support.adapters.ReflectionTransformerAdapterFactory;

public enum FixedLengthTransformers {

	FIXED_TO_OBJECT {

		@Override
		public Transformers createTransformers() {

			return new Transformers(new FixedCollectionUnmarshalAdapterFactory(), new FixedEmbeddedUnmarshalAdapterFactory(),
					new FixedPositionUnmarshalAdapterFactory(),
					new ReflectionTransformerAdapterFactory(new MemberFilter() {

						@Override
						public boolean isMatch(MemberAnnotationMetadata memberMetadata) {

							// Reading only accepts fields: a method annotated with FixedPosition
							// is ignored here, although OBJECT_TO_FIXED accepts one.
							return (memberMetadata instanceof FieldAnnotationMetadata)
									&& memberMetadata.isAnnotated(FixedPosition.class.getName());
						}
					}));
		}
	},
	OBJECT_TO_FIXED {

		@Override
		public Transformers createTransformers() {

			return new Transformers(new FixedCollectionMarshalAdapterFactory(), new FixedEmbeddedMarshalAdapterFactory(),
					new FixedPositionMarshalAdapterFactory(),
					new ReflectionTransformerAdapterFactory(new MemberFilter() {

						@Override
						public boolean isMatch(MemberAnnotationMetadata memberMetadata) {

							// Writing accepts any member kind, fields or methods, as long as it
							// carries FixedPosition, matched by class name.
							return memberMetadata.isAnnotated(FixedPosition.class.getName());
						}
					}));
		}

	};

	protected abstract Transformers createTransformers();

	/**
	 * Runs once as each constant is built, dispatching to that constant's override, so every
	 * caller of getTransformers shares one instance per direction.
	 */
	private Transformers transformers = createTransformers();

	public Transformers getTransformers() {

		return transformers;
	}

}
